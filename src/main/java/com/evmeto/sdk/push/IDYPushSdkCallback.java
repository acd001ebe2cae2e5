/*
 * Lists the hooks the push service calls back into the app: notifications shown and clicked,
 * messages received and filtered by type, the decision to prompt for permission, and token and
 * registration results, the last two tagged with the Platform they came from.
 */
package com.evmeto.sdk.push;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.push.model.PushNotificationBean;
import com.evmeto.push.utils.Platform;

/**
 * 定义推送相关的响应
 */
public interface IDYPushSdkCallback {
    /**
     * Implicitly static and final in an interface, so this field is always null.
     */
    public static PatchRedirect patchRedirect = null;

    /**
     * 定义推送用户点击通知的逻辑
     */
    public void onPushMsgClick(PushNotificationBean pushBean);

    /**
     * 定义通知消息展示的逻辑
     */
    public void onPushMsgShow(PushNotificationBean pushNotificationBean);

    /**
     * @return 返回是否需要弹通知权限
     */
    public boolean requestPermission(Context context);

    /**
     * 定义接收到消息的响应逻辑
     *
     * @param msg 封装的推送消息
     */
    public void onMsgReceived(Context context, DYPushSdkMsg msg);

    /**
     * 是否接收该消息
     */
    public boolean isAcceptable(String msgType);

    /**
     * 收到token的回调
     */
    public void onTokenReceived(String token, Platform platform);

    public void onRegisterResult(boolean isSucc, Platform platform);
}
