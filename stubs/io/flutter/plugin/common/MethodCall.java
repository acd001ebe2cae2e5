// Stand-in for io.flutter.plugin.common.MethodCall (Flutter embedding, not served): a method name
// with its arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value under key when the arguments are a Map, else null.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // Non-Map arguments give null; Flutter throws ClassCastException except for JSONObject.
        return null;
    }
}
