// Part of the stand-in for the app's backend (see BackendServer): a body sent without the envelope.
package server;

/**
 * A response body written as it is, for the paths the app reads without the envelope
 * (its @Code("no_code") methods).
 */
public class RawBody {
    public final String contentType;
    public final String text;
    public final byte[] bytes;

    public RawBody(String contentType, String text) {
        this.contentType = contentType;
        this.text = text;
        this.bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A binary body, written byte for byte. */
    public RawBody(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.text = null;
        this.bytes = bytes;
    }

    public static RawBody json(Object value) {
        return new RawBody("application/json; charset=UTF-8", com.alibaba.fastjson.JSON.toJSONString(value));
    }
}
