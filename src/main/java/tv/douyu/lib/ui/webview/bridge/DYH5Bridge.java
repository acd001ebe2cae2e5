/*
 * Exposes two JavaScript-callable entry points that turn a page request into a DYBridge dispatch.
 * Each call parses the params JSON into a Map and wraps handlerId in a callback.
 * handleBridgeMessage then adds the WebView under CONTEXT_KEY and hands off to the base router.
 * dispatchEvent uses the event callback and returns nothing. dispatchInvocation also returns the
 * router's direct result to the page as a string.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.content.Context;
import android.os.Parcelable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.bridge.DYBridge;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.base.DYEnvConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DYH5Bridge extends DYBridge {

    /**
     * Filled with five method names when the bridge is built.
     */
    public List<String> allowedMethods;

    public static final String CONTEXT_KEY = "context";

    public WebView webView;

    /**
     * Replaced through setToken after construction.
     */
    public String token;

    public DYH5Bridge(WebView webView, String token) {
        this.webView = webView;
        this.token = token;
        initAllowedMethods();
    }

    private void initAllowedMethods() {
        allowedMethods = new ArrayList<>();
        allowedMethods.add("getToken");
        allowedMethods.add("getUserInfo");
        allowedMethods.add("getLongToken");
        allowedMethods.add("appInfo");
        allowedMethods.add("sendLocalCppMsg");
    }

    public void setToken(String token) {
        this.token = token;
    }

    @JavascriptInterface
    public void dispatchEvent(String funcName, String domain, String params, String handlerId) {
        DYBridgeH5EventCallback eventCallback = new DYBridgeH5EventCallback(webView, handlerId);
        Map<String, Object> eventParams;
        try {
            // Malformed params are reported to the page as ERROR_PARAMS_JSON through the event
            // callback, and nothing is dispatched.
            eventParams = JSON.parseObject(params, Map.class);
        } catch (Exception e) {
            eventCallback.onError(DYBridgeCallback.ERROR_PARAMS_JSON, e.getMessage());
            if (DYEnvConfig.isDebug) e.printStackTrace();
            return;
        }
        handleBridgeMessage(webView.getContext(), funcName, domain, eventParams, eventCallback);
    }

    @JavascriptInterface
    public String dispatchInvocation(String funcName, String domain, String params, String handlerId) {
        String jsonString;
        DYBridgeH5Callback callback = new DYBridgeH5Callback(webView, handlerId);

        Map<String, Object> eventParams;
        try {
            eventParams = JSON.parseObject(params, Map.class);
        } catch (Exception e) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_JSON, e.getMessage());
            if (DYEnvConfig.isDebug) e.printStackTrace();
            // The page gets null back directly, and the error is also sent through the callback.
            return null;
        }

        Object result = handleBridgeMessage(webView.getContext(), funcName, domain, eventParams, callback);

        // Serializable and Parcelable results are written as JSON, and everything else uses
        // String.valueOf. A String result "abc" is Serializable, so it returns quoted as
        // "\"abc\"". A null result returns the text "null".
        if (result instanceof Serializable || result instanceof Parcelable) {
            jsonString = JSON.toJSONString(result);
        } else {
            jsonString = String.valueOf(result);
        }
        return jsonString;
    }

    @Override
    public Object handleBridgeMessage(Context context, String funcName, String domain, Map<String, Object> params, DYBridgeCallback callback) {
        // A missing params map is replaced so the context entry can be added.
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            // The WebView itself, not the context argument, is stored and overwrites any
            // page-supplied "context" key. A map that rejects put is logged, and dispatch
            // continues without the view.
            params.put(CONTEXT_KEY, webView);
        } catch (Exception e) {
            if (DYEnvConfig.isDebug) e.printStackTrace();
        }
        return super.handleBridgeMessage(context, funcName, domain, params, callback);
    }

    @Override
    public String getBridgeType() {
        // Identifies this bridge to the base class as the H5 kind.
        return "H5";
    }
}
