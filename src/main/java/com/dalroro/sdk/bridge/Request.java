/*
 * Bridges network access for the caller. fetchData forwards a caller-described HTTP request
 * through FrontEndNetWorkUtils and returns the parsed body. getNetConfig reports the configured
 * run mode and base domains, and getRedirectUrl resolves a short link to its target URL. Request
 * errors are passed to the callback's onError with their code and message.
 */
package com.dalroro.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.net.FrontEndNetWorkUtils;
import com.dalroro.sdk.bridge.utils.NumberUtil;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.utils.RequestHelper;

import java.util.HashMap;
import java.util.Map;

// 网络请求
public class Request extends BridgeHandler {

    /**
     * A missing getParams, postParams or headerParams map becomes an empty map. A missing authType
     * becomes 0 and is sent as the string "0". Only the get params go through
     * NumberUtil.formatDoubles.
     */
    public static void fetchData(Context context, Map params, final DYBridgeCallback callback) {
        String host = (String) params.get("host");
        String path = (String) params.get("path");
        String method = (String) params.get("method");

        Map getParams = (Map) params.get("getParams");
        Map postParams = (Map) params.get("postParams");
        Map headerParams = (Map) params.get("headerParams");

        if (getParams == null) {
            getParams = new HashMap<>();
        }

        if (postParams == null) {
            postParams = new HashMap<>();
        }

        if (headerParams == null) {
            headerParams = new HashMap<>();
        }
        
        Integer authType = (Integer) params.get("authType");
        if (authType == null) {
            authType = 0;
        }

        // authType travels as its string form, so 2 is sent as "2". method, host and path are
        // passed on as given.
        FrontEndNetWorkUtils.request(method, String.valueOf(authType), host, path, NumberUtil.formatDoubles(getParams), postParams, headerParams, new APISubscriber<String>() {
            @Override
            public void onError(int code, String msg, Throwable throwable) {
                callback.onError(code, msg);
            }

            @Override
            public void onNext(String s) {
                JSONObject jsonObject = new JSONObject();
                // The body is parsed as a JSON object into a Map and returned under response; for
                // example, {"a":1} becomes {response: {a: 1}}.
                Object o = JSON.parseObject(s, Map.class);
                jsonObject.put("response", o);
                callback.onResult(jsonObject);
            }
        });
    }

    public static void getNetConfig(Context context, Map params, final DYBridgeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverType", DYHostAPI.runMode);
        // Each domain is the configured base URL with "/" appended.
        jsonObject.put("domain", DYHostAPI.apiGalleryUrl + "/");
        jsonObject.put("h5Domain", DYHostAPI.mobileBaseUrl + "/");

        callback.onResult(jsonObject);
    }

    public static void getRedirectUrl(Context context, Map params, final DYBridgeCallback callback) {
        String url = (String) params.get("url");
        // An empty or missing url is rejected before any request is made.
        if (TextUtils.isEmpty(url)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "url");
            return;
        }
        RequestHelper.getRedirectUrl(url, new RequestHelper.RequestCallBack() {
            @Override
            public void onError() {
                // Failures carry code 10000 and a fixed message saying that converting the short
                // link to a long link failed.
                callback.onError(10000, "短链转长链失败");
            }

            @Override
            public void onSuccess(String value) {
                JSONObject jsonObject = new JSONObject();
                // The resolved URL is returned under value.
                jsonObject.put("value", value);
                callback.onResult(jsonObject);
            }
        });
    }
}
