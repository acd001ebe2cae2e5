// Part of the stand-in for the app's backend (see BackendServer): one parsed request.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the routes see it: method, path, query and form parameters (form wins), headers
 * (names in lower case) and the body, as sent and as UTF-8 text; the signed-in user comes from the token header.
 */
public class ApiCall {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final String body;
    public final byte[] bodyBytes;
    public final BackendState state;

    ApiCall(String method, String path, String query, Map<String, List<String>> rawHeaders, byte[] body, BackendState state) {
        this.method = method;
        this.path = path;
        this.bodyBytes = body == null ? new byte[0] : body;
        this.body = new String(this.bodyBytes, StandardCharsets.UTF_8);
        this.state = state;
        Map<String, String> h = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : rawHeaders.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                h.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        this.headers = Collections.unmodifiableMap(h);
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(query, p);
        String type = h.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(this.body, p);
        }
        this.params = Collections.unmodifiableMap(p);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or a BAD_PARAM error when it is missing or empty. */
    public String require(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(ApiException.BAD_PARAM, "missing parameter " + name);
        }
        return value;
    }

    public int intParam(String name, int fallback) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAM, "bad parameter " + name);
        }
    }

    /** The body as a JSON object, or a BAD_PARAM error when it is not one. */
    public JSONObject jsonBody() {
        try {
            JSONObject object = JSON.parseObject(body);
            if (object == null) {
                throw new ApiException(ApiException.BAD_PARAM, "missing body");
            }
            return object;
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new ApiException(ApiException.BAD_PARAM, "body is not JSON");
        }
    }

    /** The uid of the token header, or null when it names no session. */
    public String uid() {
        return state.uidOf(headers.get("token"));
    }

    /** The uid of the token header, or a NOT_SIGNED_IN error. */
    public String requireUid() {
        String uid = uid();
        if (uid == null) {
            throw new ApiException(ApiException.NOT_SIGNED_IN, "not signed in");
        }
        return uid;
    }
}
