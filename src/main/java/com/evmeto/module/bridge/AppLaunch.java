/*
 * Exposes app-launch state to the bridge: it adds and removes listeners for the version-update
 * alert check, and it reports whether community ranking is enabled. onVersionUpdateAlertChecked
 * and offVersionUpdateAlertChecked share callbackMap, keyed by the caller's eventId, so the off
 * call must pass the eventId used by the earlier on call to reach the listener that was added.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.text.TextUtils;

import cn.dalroro.university.lib.launch.update.AppVersionManager;
import cn.dalroro.university.lib.launch.update.UpdateAlertCheckedCallback;

import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.dranorex.api.launch.OnlineVersionDetailBean;
import com.dranorex.api.launch.api.IModuleLaunchProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 流程
 */
public class AppLaunch extends BridgeHandler {

    /**
     * Maps each caller-supplied eventId to the listener registered for it; a second registration
     * with the same eventId replaces the stored entry, while the earlier listener stays added to
     * the version manager.
     */
    public static Map<String, UpdateAlertCheckedCallback> callbackMap = new HashMap<>();

    public static void offVersionUpdateAlertChecked(Context context, Map params, final DYBridgeCallback callback) {
        String eventId = MapUtils.getString("eventId", params);
        UpdateAlertCheckedCallback updateCallback = callbackMap.get(eventId);
        AppVersionManager.getInstance().removeAlertCheckedCallback(updateCallback);
    }

    public static void onVersionUpdateAlertChecked(Context context, Map params, final DYBridgeCallback callback) {
        UpdateAlertCheckedCallback listener = new UpdateAlertCheckedCallback() {

            @Override
            public void callback() {
                // The alert-check callback carries no payload, so the bridge result is null.
                callback.onResult(null);
            }
        };
        AppVersionManager.getInstance().addAlertCheckedCallback(listener);
        String eventId = MapUtils.getString("eventId", params);
        callbackMap.put(eventId, listener);
    }

    public static void showCommunityRank(Context context, Map params, final DYBridgeCallback callback) {
        JSONObject result = new JSONObject();
        OnlineVersionDetailBean onlineVersionDetail = DYRouter.getInstance().navigation(IModuleLaunchProvider.class)
                .getOnlineVersionDetail();
        // Rank shows only when version details exist and getHomeRankEnable is exactly "1"; a null
        // bean or any other value yields "0".
        boolean showCommunityRank = onlineVersionDetail != null &&
                TextUtils.equals("1",
                        onlineVersionDetail.getHomeRankEnable());
        result.put("value", showCommunityRank ? "1" : "0");
        callback.onResult(result);
    }
}
