// Stand-in for the maker's push SDK core (com.evmeto.push, not in the checkout): runs one channel
// (Getui here) through the Getui stand-in; on init it hands the listener the client id as token,
// and deliver() hands a message a test gives it to the listener of the last initialised instance.
package com.evmeto.push.hook.impl;

import android.content.Context;

import com.evmeto.push.model.Message;
import com.evmeto.push.model.PushNotificationBean;
import com.evmeto.push.utils.Platform;
import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Set;

public class DyPush {

    public interface PushListener {
        void onRegisterResult(boolean online, Platform platform);

        void onToken(String token, Platform platform);

        boolean isAcceptable(String msgType);

        void onMessage(Context context, Message message);

        void onNotificationClick(PushNotificationBean bean);
    }

    private static DyPush current;

    private final Context context;
    private final Platform platform;
    private PushListener listener;

    public DyPush(Context context, Platform platform) {
        this.context = context;
        this.platform = platform;
    }

    public void init(Context context, boolean debug, PushListener listener) {
        this.listener = listener;
        current = this;
        PushManager.getInstance().initialize(context);
        String token = PushManager.getInstance().getClientid(context);
        if (listener != null) {
            listener.onRegisterResult(token != null, platform);
            listener.onToken(token, platform);
        }
    }

    public void setTags(String[] tags) {
        PushManager.getInstance().setTag(context, tags);
    }

    public List<String> getTags() {
        return PushManager.getInstance().getTags();
    }

    public void bindAlias(String alias) {
        PushManager.getInstance().bindAlias(context, alias);
    }

    public void unbindAlias(String alias) {
        PushManager.getInstance().unBindAlias(context, alias, true);
    }

    public Set<String> getAliases() {
        return PushManager.getInstance().getAliases();
    }

    public boolean isPushTurnedOn() {
        return PushManager.getInstance().isPushTurnedOn(context);
    }

    public void turnOff() {
        PushManager.getInstance().turnOffPush(context);
    }

    /** Delivers a pushed message; false when no listener takes it. */
    public static boolean deliver(Context context, Message message) {
        DyPush push = current;
        if (push == null || push.listener == null || !push.isPushTurnedOn()
                || !push.listener.isAcceptable(message.getMsgType())) {
            return false;
        }
        push.listener.onMessage(context, message);
        return true;
    }

    /** Reports a tapped notification to the listener of the last initialised instance. */
    public static void deliverClick(PushNotificationBean bean) {
        DyPush push = current;
        if (push != null && push.listener != null) {
            push.listener.onNotificationClick(bean);
        }
    }
}
