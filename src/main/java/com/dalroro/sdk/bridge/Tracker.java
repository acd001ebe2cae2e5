/*
 * Forwards logging, crash and analytics calls to the SDK's log, upload, crash-reporting and point
 * libraries. Each handler checks its required parameters, reports ERROR_PARAMS_NOT_FOUND with the
 * missing parameter's name, and otherwise reports a null result after handing the data on. event
 * converts an optional "ext" object into a DotExt and can force delivery through a "force" flag.
 */
package com.dalroro.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dylog.DYLog;
import com.evmeto.lib.dylog.upload.DYLogUploadManager;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @Description flutter日志收集
 */
public class Tracker extends BridgeHandler {

    /**
     * Checks only that "key" is present, then reports success with a null result.
     */
    public static void performance(Context context, Map params,
                                   DYBridgeCallback callback) {
        String key = (String) params.get("key");
        if (TextUtils.isEmpty(key)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "key");
            return;
        }

        Map ext = (Map) params.get("ext");
        callback.onResult(null);

    }

    public static void uploadLog(Context context, Map params,
                                 DYBridgeCallback callback) {
        // Starts the log upload and reports success at once, without waiting for the upload to
        // finish.
        DYLogUploadManager.getInstance().upload();
        callback.onResult(null);
    }

    public static void log(Context context, Map params,
                           DYBridgeCallback callback) {
        String content = (String) params.get("content");
        if (TextUtils.isEmpty(content)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "content");
            return;
        }
        // Writes the content to DYLog under the fixed tag "Flutter".
        DYLog.info("Flutter", content);
        callback.onResult(null);
    }

    /**
     * 上报异常
     */
    public static void reportException(Context context, Map params,
                                       DYBridgeCallback callback) {
        String crashMessage = (String) params.get("crashMessage");
        String crashDetail = (String) params.get("crashDetail");
        // Both fields are required and are checked in order, so when both are missing only
        // "crashMessage" is reported.
        if (TextUtils.isEmpty(crashMessage)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "crashMessage");
            return;
        }
        if (TextUtils.isEmpty(crashDetail)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "crashDetail");
            return;
        }
        // Posts to the crash-reporting library with a fixed category of 5, the name
        // "FlutterException" and no extra data map.
        CrashReport.postException(5, "FlutterException", crashMessage,
                crashDetail, null);
        callback.onResult(null);
    }

    /**
     * 上报事件
     */
    public static void event(Context context, Map params,
                             DYBridgeCallback callback) {
        String eventId = MapUtils.getString("eventId", params);
        // force is true only for the exact string "1"; values such as "true" or a missing value
        // count as false.
        boolean force = TextUtils.equals(MapUtils.getString("force", params), "1");
        if (TextUtils.isEmpty(eventId)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "eventId");
            return;
        }
        // "ext" must be a fastjson JSONObject or this cast throws; when it is null the event is
        // sent without extras, and force is then ignored.
        JSONObject jsonObject = (JSONObject) params.get("ext");
        if (jsonObject == null) {
            DYPointManager.getInstance().dot(eventId);
        } else {
            DotExt dotExt = DotExt.obtain();
            Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
            Map.Entry<String, Object> next;
            while (iterator.hasNext()) {
                next = iterator.next();
                // Every value is turned into a string, so a number 3 becomes "3", a nested
                // JSONObject becomes its JSON text, and null becomes "null".
                dotExt.putExt(next.getKey(), String.valueOf(next.getValue()));

            }

            // force selects dotWithExtForce instead of dotWithExt; both receive the same event id
            // and extras.
            if (force) {
                DYPointManager.getInstance().dotWithExtForce(eventId, dotExt);
            } else {
                DYPointManager.getInstance().dotWithExt(eventId, dotExt);
            }

        }
        callback.onResult(null);

    }
}
