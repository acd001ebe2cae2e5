// Part of the stand-in for the app's backend (see BackendServer): media files the app downloads.
package server;

/**
 * Files served as they are (no envelope), for the download manager and the image save of the
 * preview screen. The content of each name is fixed, so a test can compare what was saved.
 */
public final class MediaRoutes {
    /** The path of the served files; the file name is the query parameter "name". */
    public static final String FILE_PATH = "/v1/media/file";

    private MediaRoutes() {
    }

    /** The bytes served for a file name: the name repeated to a few kilobytes. */
    public static String content(String name) {
        StringBuilder text = new StringBuilder();
        while (text.length() < 8192) {
            text.append(name).append('\n');
        }
        return text.toString();
    }

    static void register(BackendServer server) {
        server.route("GET", FILE_PATH, call -> new RawBody("application/octet-stream", content(call.require("name"))));
    }
}
