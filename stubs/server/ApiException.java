// Part of the stand-in for the app's backend (see BackendServer): an error answered as an error envelope.
package server;

/**
 * Thrown by a route to answer with an error envelope of this code and message.
 */
public class ApiException extends RuntimeException {
    public static final int BAD_PARAM = 400;
    public static final int NOT_SIGNED_IN = 401;
    public static final int NOT_FOUND = 404;

    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
