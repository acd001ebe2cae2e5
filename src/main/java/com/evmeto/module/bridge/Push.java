/*
 * Exposes push-related actions to the bridge, mostly by forwarding to an IPushProvider looked up
 * through DYRouter. Each forwarding method checks the provider for null before using it. coverTags
 * and updateTag still report a null result when the provider is missing, while
 * startNotificationDialog and startNotificationSettingPage report only when it exists.
 * isNotificationEnable reads system state directly through NotificationManagerCompat instead.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import cn.dalroro.university.push.provider.IPushProvider;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;

import java.util.Map;

public class Push extends BridgeHandler {


    public static void coverTags(Context context, Map params, DYBridgeCallback callback) {
        String pushTag = (String) params.get("pushTag");
        // A missing pushTag becomes an empty alias rather than null.
        String pushTagValue = "";
        if (pushTag != null) {
            pushTagValue = pushTag;
        }
        IPushProvider iPushProvider = DYRouter.getInstance().navigation(IPushProvider.class);
        if (iPushProvider != null) {
            iPushProvider.setPushAlias(pushTagValue);
        }
        callback.onResult(null);
    }

    public static void isNotificationEnable(Context context, Map params, DYBridgeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // Reflects the app-level notification switch for the given context.
        boolean isNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        jsonObject.put("enable", isNotificationsEnabled);
        callback.onResult(jsonObject);
    }

    public static void startNotificationDialog(Context context, Map params, DYBridgeCallback callback) {
        IPushProvider iPushProvider = DYRouter.getInstance().navigation(IPushProvider.class);
        if (iPushProvider != null) {
            // Forwards to onLoginSuccess with the context; no result is sent when the provider is
            // absent.
            iPushProvider.onLoginSuccess(context);
            callback.onResult(null);
        }
    }

    public static void startNotificationSettingPage(Context context, Map params, DYBridgeCallback callback) {
        IPushProvider iPushProvider = DYRouter.getInstance().navigation(IPushProvider.class);
        if (iPushProvider != null) {
            // Forwards to stopPushService; no result is sent when the provider is absent.
            iPushProvider.stopPushService(context);
            callback.onResult(null);
        }
    }

    public static void updateTag(Context context, Map params, DYBridgeCallback callback) {
        String pushTag = (String) params.get("pushTag");
        Boolean isAttention = (Boolean) params.get("isAttention");
        // Both values are required, and isAttention must be a Boolean, or the cast above throws.
        if (TextUtils.isEmpty(pushTag) || isAttention == null) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "pushTagKey or pushTag or isAttention is null");
            return;
        }
        IPushProvider iPushProvider = DYRouter.getInstance().navigation(IPushProvider.class);
        if (iPushProvider != null) {
            iPushProvider.setPushEnabled(pushTag, isAttention);
        }
        callback.onResult(null);
    }

}
