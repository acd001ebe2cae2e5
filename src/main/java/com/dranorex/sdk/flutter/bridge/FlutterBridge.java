/*
 * Turns Flutter method-channel calls into DYBridge messages and sends the outcome back to Dart.
 * Both entry points read clazz, method and params from the MethodCall and pass them, with a
 * DYBridgeCallback, to handleBridgeMessage, which swaps in a fallback activity before delegating
 * to DYBridge. handleInvocation answers through the call's MethodChannel.Result with a {code, msg,
 * data} object, while handleEvent pushes that same object, labelled with the params' eventId,
 * through FlutterEventChannelManager. Every method first asks PatchProxy, and when it reports
 * isSupport its result replaces the method body.
 */
package com.dranorex.sdk.flutter.bridge;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.DYBridge;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.lib.util.TribeActivityManager;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.manager.FlutterActivityManager;
import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterBridge extends DYBridge {
    public static PatchRedirect patchRedirect;
    public static final String TAG = "FlutterBridge";

    /**
     * A null context is replaced by TribeActivityManager's current activity before DYBridge's own
     * handling runs; a non-null one is passed on unchanged.
     */
    @Override
    public Object handleBridgeMessage(Context activity, String clazz, String method, Map arguments, DYBridgeCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, clazz, method, arguments, callback}, this, patchRedirect, false, 5647, new Class[]{Context.class, String.class, String.class, Map.class, DYBridgeCallback.class}, Object.class);
        if (proxyResult.isSupport) {
            return proxyResult.result;
        }
        return super.handleBridgeMessage(activity == null ? TribeActivityManager.getInstance().getActivity() : activity, clazz, method, arguments, callback);
    }

    @Override
    public String getBridgeType() {
        return "flutter";
    }


    /**
     * Static entry used by the anonymous callbacks in handleInvocation; it runs buildResponse on
     * the given bridge, so that call still goes through its own PatchProxy check.
     */
    public static JSONObject wrapResult(FlutterBridge flutterBridge, JSONObject data, int code, String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{flutterBridge, data, new Integer(code), msg}, null, patchRedirect, true, 5652, new Class[]{FlutterBridge.class, JSONObject.class, Integer.TYPE, String.class}, JSONObject.class);
        if (proxyResult.isSupport) {
            return (JSONObject) proxyResult.result;
        }
        return flutterBridge.buildResponse(data, code, msg);
    }

    /**
     * Static counterpart for the handleEvent callbacks, delegating to emitEvent on the given
     * bridge.
     */
    public static void sendEvent(FlutterBridge flutterBridge, JSONObject data, String msg, String eventId, int code) {
        if (PatchProxy.proxy(new Object[]{flutterBridge, data, msg, eventId, new Integer(code)}, null, patchRedirect, true, 5653, new Class[]{FlutterBridge.class, JSONObject.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        flutterBridge.emitEvent(data, msg, eventId, code);
    }

    /**
     * Builds the reply shape shared by both paths; for example a success with data d gives
     * {"code":0,"msg":"OK","data":d}, and an error gives the error code, its message and data
     * null.
     */
    private JSONObject buildResponse(JSONObject data, int code, String msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data, new Integer(code), msg}, this, patchRedirect, false, 5651, new Class[]{JSONObject.class, Integer.TYPE, String.class}, JSONObject.class);
        if (proxyResult.isSupport) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject response = new JSONObject();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", data);
        return response;
    }

    /**
     * Nests the reply as info under the event name, e.g.
     * {"name":"e1","info":{"code":0,"msg":"OK","data":...}}, letting a listener match the event to
     * the eventId it sent; nothing goes through a MethodChannel.Result.
     */
    private void emitEvent(JSONObject data, String msg, String eventId, int code) {
        if (PatchProxy.proxy(new Object[]{data, msg, eventId, new Integer(code)}, this, patchRedirect, false, 5650, new Class[]{JSONObject.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        JSONObject eventObject = new JSONObject();
        eventObject.put("name", eventId);
        eventObject.put("info", buildResponse(data, code, msg));
        FlutterEventChannelManager.getInstance().sendEvent(eventObject);
    }

    /**
     * Event-style dispatch: no MethodChannel.Result is taken, so every outcome, success or error,
     * reaches Dart only as an event via emitEvent. Unlike handleInvocation, nothing here is
     * wrapped in try/catch, so a parse failure propagates to the caller.
     */
    public void handleEvent(MethodCall call) {
        if (PatchProxy.proxy(new Object[]{call}, this, patchRedirect, false, 5649, new Class[]{MethodCall.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.i(TAG, "arguments:" + call.arguments);
        // params is copied into a fastjson JSONObject, serialized and parsed back as a plain Map;
        // this map supplies eventId and is also the argument map passed to the bridge.
        Map map = JSON.parseObject(new JSONObject((Map) call.argument("params")).toJSONString(), Map.class);
        // String.valueOf turns a missing eventId into the text "null", which then becomes the
        // event name; the final local is captured by the callback below.
        final String eventId = String.valueOf(map.get("eventId"));
        DYBridgeCallback callback = new DYBridgeCallback() {
            public static PatchRedirect patchRedirect;

            // Errors are emitted with null data and the bridge's error code and message; every
            // callback here returns false.
            public boolean onError(int code, String msg) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, patchRedirect, false, 5467, new Class[]{Integer.TYPE, String.class}, Boolean.TYPE);
                if (proxyResult.isSupport) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                FlutterBridge.sendEvent(FlutterBridge.this, null, msg, eventId, code);
                return false;
            }

            // Success without a message is reported as code 0 with msg "OK".
            public boolean onResult(JSONObject data) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 5465, new Class[]{JSONObject.class}, Boolean.TYPE);
                if (proxyResult.isSupport) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                FlutterBridge.sendEvent(FlutterBridge.this, data, "OK", eventId, 0);
                return false;
            }


            public boolean onResult(JSONObject data, String msg) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data, msg}, this, patchRedirect, false, 5466, new Class[]{JSONObject.class, String.class}, Boolean.TYPE);
                if (proxyResult.isSupport) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                FlutterBridge.sendEvent(FlutterBridge.this, data, msg, eventId, 0);
                return false;
            }
        };

        // clazz and method are read from the call itself, not from params, and stringified, so a
        // missing key is passed on as "null".
        handleBridgeMessage(FlutterActivityManager.INSTANCE.getCurrentActivity(), String.valueOf((Object) call.argument("clazz")), String.valueOf((Object) call.argument("method")), map, callback);
    }

    /**
     * Request/response dispatch: each callback outcome is sent back with result.success, errors
     * included, so Dart reads success or failure from the code field rather than from a platform
     * error.
     */
    public void handleInvocation(MethodCall methodCall, final MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{methodCall, result}, this, patchRedirect, false, 5648, new Class[]{MethodCall.class, MethodChannel.Result.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.i(TAG, "arguments:" + methodCall.arguments);
        try {
            DYBridgeCallback callback = new DYBridgeCallback() {
                public static PatchRedirect patchRedirect;

                public boolean onError(int code, String msg) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, patchRedirect, false, 5681, new Class[]{Integer.TYPE, String.class}, Boolean.TYPE);
                    if (proxyResult.isSupport) {
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                    // A failure inside result.success is printed and swallowed, so the callback
                    // still returns normally.
                    try {
                        result.success(FlutterBridge.wrapResult(FlutterBridge.this, null, code, msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                public boolean onResult(JSONObject data) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 5679, new Class[]{JSONObject.class}, Boolean.TYPE);
                    if (proxyResult.isSupport) {
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                    try {
                        result.success(FlutterBridge.wrapResult(FlutterBridge.this, data, 0, "OK"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                public boolean onResult(JSONObject data, String msg) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data, msg}, this, patchRedirect, false, 5680, new Class[]{JSONObject.class, String.class}, Boolean.TYPE);
                    if (proxyResult.isSupport) {
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                    try {
                        // A success with a message keeps code 0 but passes the caller's msg
                        // through.
                        result.success(FlutterBridge.wrapResult(FlutterBridge.this, data, 0, msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };

            // Parsing happens inside the try, so a bad params value or a throw from
            // handleBridgeMessage lands in the catch below.
            Map map = JSON.parseObject(new JSONObject((Map) methodCall.argument("params")).toJSONString(), Map.class);
            handleBridgeMessage(FlutterActivityManager.INSTANCE.getCurrentActivity(), String.valueOf((Object) methodCall.argument("clazz")), String.valueOf((Object) methodCall.argument("method")), map, callback);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Exceptions are answered as a normal reply carrying
                // DYBridgeCallback.ERROR_PARAMS_JSON and the exception's message, calling
                // buildResponse directly rather than through wrapResult.
                result.success(buildResponse(null, DYBridgeCallback.ERROR_PARAMS_JSON, e.getMessage()));
            } catch (Exception replyException) {
                replyException.printStackTrace();
            }
        }
    }
}
