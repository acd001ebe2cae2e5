// Part of the stand-in for the app's backend (see BackendServer): media files the app downloads.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Files served as they are (no envelope), for the download manager and the image save of the
 * preview screen. The content of each name is fixed, so a test can compare what was saved.
 */
public final class MediaRoutes {
    /** The path of the served files; the file name is the query parameter "name". */
    public static final String FILE_PATH = "/v1/media/file";
    /** The stream info of a video (vid): one definition, the served file named vid + ".mp4". */
    public static final String STREAM_INFO_PATH = "/v1/video/getStreamInfo";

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
        server.route("GET", STREAM_INFO_PATH, call -> {
            JSONObject stream = new JSONObject(true);
            stream.put("url", server.url() + FILE_PATH + "?name=" + call.require("vid") + ".mp4");
            stream.put("name", "hd");
            JSONObject info = new JSONObject(true);
            // The address holds for an hour of the server's clock, in seconds.
            info.put("expire", String.valueOf(server.state.serverTimeMillis() / 1000 + 3600));
            info.put("firstFrame", "");
            JSONArray urls = new JSONArray();
            urls.add(stream);
            info.put("urls", urls);
            return info;
        });
    }
}
