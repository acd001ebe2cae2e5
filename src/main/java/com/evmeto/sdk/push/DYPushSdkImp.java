/*
 * Adapts the DyPush core to IDYPushSdk. init forwards every core event to one IDYPushSdkCallback,
 * turning core messages into DYPushSdkMsg on the way, and the other calls map onto core calls.
 * Tags take two paths: a local store that fetchTags reads back, and a flat list of values sent to
 * the channel. So fetchTags reports what was saved here, not what the channel holds.
 */
package com.evmeto.sdk.push;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.evmeto.push.hook.impl.DyPush;
import com.evmeto.push.model.Message;
import com.evmeto.push.model.PushNotificationBean;
import com.evmeto.push.utils.Platform;

import java.util.ArrayList;
import java.util.List;

import rx.Single;

/**
 * IDYPushSdk over the push SDK core: tags are kept locally by DYPushTagHelper and handed to the
 * channel, alias and account binding go to the channel's alias.
 */
public class DYPushSdkImp implements IDYPushSdk {
    private final DyPush dyPush;
    private final IDYPushTagManager tagManager = new DYPushTagHelper();

    public DYPushSdkImp(DyPush dyPush) {
        this.dyPush = dyPush;
    }

    @Override
    public void init(Context context, boolean debug, final IDYPushSdkCallback callback) {
        // The listener uses the callback on every event, so it must not be null. isAcceptable
        // hands the callback's answer back to the core unchanged.
        dyPush.init(context, debug, new DyPush.PushListener() {
            @Override
            public void onRegisterResult(boolean online, Platform platform) {
                callback.onRegisterResult(online, platform);
            }

            @Override
            public void onToken(String token, Platform platform) {
                callback.onTokenReceived(token, platform);
            }

            @Override
            public boolean isAcceptable(String msgType) {
                return callback.isAcceptable(msgType);
            }

            @Override
            public void onMessage(Context context, Message message) {
                callback.onMsgReceived(context, toSdkMsg(message));
            }

            @Override
            public void onNotificationClick(PushNotificationBean bean) {
                callback.onPushMsgClick(bean);
            }
        });
    }

    /**
     * Copies field by field. The core's msgId becomes mid and content becomes body.
     */
    private static DYPushSdkMsg toSdkMsg(Message message) {
        DYPushSdkMsg msg = new DYPushSdkMsg();
        msg.setMid(message.getMsgId());
        msg.setTitle(message.getTitle());
        msg.setBody(message.getContent());
        msg.setJump(message.getJump());
        msg.setCustom(message.getCustom());
        msg.setShowType(message.getShowType());
        msg.setMediaUrl(message.getMediaUrl());
        return msg;
    }

    @Override
    public void setTags(List<DYPushTag> tags) {
        // null is treated as an empty list, so both the local store and the channel end up with no
        // tags.
        List<DYPushTag> list = tags == null ? new ArrayList<DYPushTag>() : tags;
        // The save runs on subscription, with its result and errors ignored. The channel update
        // below does not wait for it.
        tagManager.saveTags(list).subscribe(s -> { }, throwable -> { });
        List<String> values = new ArrayList<>();
        for (DYPushTag tag : list) {
            if (tag.getTagValue() == null) {
                continue;
            }
            // Only values reach the channel, and names are dropped. For ("city", "a, b,,") and
            // ("vip", null), the channel gets ["a", "b"].
            for (String value : tag.getTagValue().split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        dyPush.setTags(values.toArray(new String[0]));
    }

    @Override
    public void addAlias(String alias, String sequence) {
        dyPush.bindAlias(alias);
    }

    @Override
    public Single<List<DYPushTag>> fetchTags() {
        return tagManager.fetchTags();
    }

    @Override
    public void removeAlias(String alias, String sequence) {
        dyPush.unbindAlias(alias);
    }

    /**
     * Accounts go through the same alias calls as addAlias, so a bound cid is an alias on the
     * channel.
     */
    @Override
    public void bindAccount(String cid, String sequence) {
        dyPush.bindAlias(cid);
    }

    @Override
    public void unbindAccount(String cid, String sequence) {
        dyPush.unbindAlias(cid);
    }

    @Override
    public boolean isPushEnabled(Context context) {
        // Both must hold: the core's push switch and the system setting for this app's
        // notifications.
        return dyPush.isPushTurnedOn() && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public void unregister() {
        dyPush.turnOff();
    }
}
