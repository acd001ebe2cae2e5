/*
 * Exposes the publisher to the bridge: it opens the publish page for a target or for editing
 * content, opens drafts, lists publish tasks, and watches a task's completion.
 * onPostingTaskStatusChanged and offPostingTaskStatusChanged share publishProgressListeners, keyed
 * by eventId, so a listener added to the publish provider can later be found and removed with the
 * same eventId. Provider lookups go through DYRouter, and each method skips its work when the
 * provider is null.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dalroro.university.publish.provider.IPublishProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.tribe.module.publish.model.PublishInfo;
import com.evmeto.tribe.module.publish.model.PublishProgressInfo;
import com.dranorex.api.publish.IModulePublishProvider;
import com.dranorex.api.publish.PublishProgressCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class UGC extends BridgeHandler {
    /**
     * Holds the progress listener registered for each eventId; reusing an eventId replaces the
     * entry while the older listener stays added to the provider.
     */
    public static Map<String, PublishProgressCallback> publishProgressListeners = new HashMap<>();

    //H5打开发布器
    public static void openUGC(Context context, Map params, DYBridgeCallback callback) {
        String targetId = String.valueOf(params.get("targetId"));
        String contentId = MapUtils.getString("contentId", params);
        // String.valueOf turns a missing targetId into the text "null", so that text is rejected
        // along with an empty value.
        if (TextUtils.isEmpty(targetId) || targetId.equals("null")) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "targetId is null");
            return;
        }
        IPublishProvider publishProvider = DYRouter.getInstance().navigation(IPublishProvider.class);
        if (publishProvider != null) {
            Intent intent = new Intent();
            // The target goes under the extra key "targetIdKey"; contentId is passed as given,
            // without the check applied to targetId.
            intent.putExtra("targetIdKey", targetId);
            intent.putExtra("contentId", contentId);
            publishProvider.openPublishPage(context, intent);
        }
    }

    public static void showUGCEntrance(Context context, Map params, DYBridgeCallback callback) {
        String targetId = MapUtils.getString("targetId", params);
        IModulePublishProvider publishProvider =
                DYRouter.getInstance().navigation(IModulePublishProvider.class);
        if (publishProvider != null) {
            // No result is sent back, so the caller gets no confirmation that a draft opened.
            publishProvider.openDraft(context, targetId);
        }
    }

    public static void editContent(Context context, Map params, DYBridgeCallback callback) {
        String contentId = MapUtils.getString("contentId", params);
        String contentType = MapUtils.getString("contentType", params);
        // Only contentId is required; contentType is passed through unchecked, both as an extra
        // and as the page type.
        if (TextUtils.isEmpty(contentId)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "contentId is null");
            return;
        }
        IPublishProvider publishProvider =
                DYRouter.getInstance().navigation(IPublishProvider.class);
        if (publishProvider != null) {
            Intent intent = new Intent();
            intent.putExtra("contentId", contentId);
            intent.putExtra("contentType", contentType);
            publishProvider.openPublishPageWithType(context, intent, contentType);
        }
    }

    public static void getPostingTaskInfoList(Context context, Map params, DYBridgeCallback callback) {
        IModulePublishProvider publishProvider =
                DYRouter.getInstance().navigation(IModulePublishProvider.class);
        if (publishProvider != null) {
            List<PublishInfo> list = publishProvider.getPublishList();
            JSONArray array = new JSONArray();
            // Each task becomes an object with taskId, targetId and status taken from
            // sendingStatus; for example, two tasks give a "data" array of two objects.
            for (PublishInfo publishInfo : list) {
                JSONObject object = new JSONObject();
                object.put("taskId", publishInfo.taskId);
                object.put("targetId", publishInfo.targetId);
                object.put("status", publishInfo.sendingStatus);
                array.add(object);
            }
            JSONObject result = new JSONObject();
            result.put("data", array);
            // When the provider is missing, no result is sent.
            callback.onResult(result);
        }
    }

    /**
     * Drops the stored listener and unregisters it from the publish provider.
     */
    public static void offPostingTaskStatusChanged(Context context, Map params, final DYBridgeCallback callback) {
        String eventId = String.valueOf(params.get("eventId"));
        if (TextUtils.isEmpty(eventId)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "taskId or eventId");
            return;
        }
        // Unknown eventIds are ignored; remove returns the listener, so the map entry and the
        // provider registration are dropped together.
        if (publishProgressListeners.containsKey(eventId)) {
            PublishProgressCallback listener = publishProgressListeners.remove(eventId);
            IModulePublishProvider publishProvider =
                    DYRouter.getInstance().navigation(IModulePublishProvider.class);
            if (publishProvider != null) {
                publishProvider.removeProgressListener(listener);
            }
        }
    }

    public static void onPostingTaskStatusChanged(Context context, Map params, final DYBridgeCallback callback) {
        String eventId = String.valueOf(params.get("eventId"));
        // taskId is captured so the listener can compare it with the task of each event.
        final String taskId = String.valueOf(params.get("taskId"));
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(taskId)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "taskId or eventId");
            return;
        }
        IModulePublishProvider publishProvider =
                DYRouter.getInstance().navigation(IModulePublishProvider.class);
        if (publishProvider != null) {
            PublishProgressCallback listener = new PublishProgressCallback() {
                @Override
                public void onProgress(@NotNull PublishProgressInfo progress, PublishInfo info) {
                }

                @Override
                public void onComplete(@NotNull PublishInfo info) {
                    // Completions of other tasks are filtered out, so this listener reports succ 1
                    // only for the requested task.
                    if (taskId.equals(info.taskId)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("succ", 1);
                        callback.onResult(jsonObject);
                    }
                }

                @Override
                public void onError(@NotNull PublishInfo info) {
                    // Errors are reported with succ 0 only for the task whose id matches taskId.
                    if (taskId.equals(info.taskId)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("succ", 0);
                        callback.onResult(jsonObject);
                    }
                }
            };
            // Stored only when the provider exists; otherwise a later off call for this eventId
            // finds nothing.
            publishProgressListeners.put(eventId, listener);
            publishProvider.addProgressListener(listener);
        }
    }
}
