/*
 * Connects like actions and like-change notifications to the bridge through LikeManager.
 * changeLikeStatus forwards a status for a content id. onLikeStatusChanged and
 * offLikeStatusChanged add and remove a listener stored in likeListenerMap under the caller's
 * eventId. A registered listener reports only events where isLike is true, and it passes back
 * contentId and status.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.text.TextUtils;

import cn.dalroro.gallery.api.community.ILikeListener;
import cn.dalroro.gallery.api.community.LikeManager;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Like extends BridgeHandler {
    /**
     * One listener per eventId; reusing an eventId overwrites the map entry without removing the
     * earlier listener from LikeManager.
     */
    public static Map<String, ILikeListener> likeListenerMap = new HashMap<>();

    public static void changeLikeStatus(Context context, Map params, DYBridgeCallback callback) {
        String status = (String) params.get("status");
        String contentId = (String) params.get("contentId");
        // Both values must be non-empty strings; on success nothing is reported back to the
        // caller.
        if (TextUtils.isEmpty(status) || TextUtils.isEmpty(contentId)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "status or contentId");
            return;
        }
        LikeManager.INSTANCE.changeLikeStatus(status, contentId);
    }

    public static void offLikeStatusChanged(Context context, Map params, DYBridgeCallback callback) {
        String eventId = String.valueOf(params.get("eventId"));
        if (TextUtils.isEmpty(eventId)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "status or eventId");
            return;
        }
        // An eventId with no stored listener is ignored without an error.
        if (likeListenerMap.containsKey(eventId)) {
            ILikeListener listener = likeListenerMap.get(eventId);
            likeListenerMap.remove(eventId);
            LikeManager.INSTANCE.removeListener(listener);
        }
    }

    public static void onLikeStatusChanged(Context context, Map params, DYBridgeCallback callback) {
        String eventId = String.valueOf(params.get("eventId"));
        if (TextUtils.isEmpty(eventId)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "status or eventId");
            return;
        }
        ILikeListener listener = new ILikeListener() {
            @Override
            public void onLikeChangeListener(@NotNull String contentId, @NotNull String status, @NotNull String classes, boolean isLike) {
                // Events with isLike false are dropped, so the caller never receives them.
                if (isLike) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("contentId", contentId);
                    jsonObject.put("status", status);
                    callback.onResult(jsonObject);
                }
            }
        };
        likeListenerMap.put(eventId, listener);
        LikeManager.INSTANCE.addListener(listener);
    }

}
