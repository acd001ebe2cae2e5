/*
 * Wraps the IM SDK behind static calls: init sets the SDK up with the app context and a config,
 * hooks refresh, revoke and new-message events, and passes them to the chat kit, the conversation
 * kit and registered IMEventListener objects. login and logout depend on init having succeeded,
 * and check TIMManager.isInited to fail or return quietly otherwise. A successful login turns
 * offline push on and registers the push token through ThirdManager, and logout turns it off.
 * unInit drops the listeners and tears the SDK down.
 */
package com.dranorex.im;

import android.content.Context;

import com.dranorex.im.base.IMEventListener;
import com.dranorex.im.base.IMKitCallBack;
import com.dranorex.im.config.IMKitConfigs;
import com.dranorex.im.modules.chat.C2CChatManagerKit;
import com.dranorex.im.modules.conversation.ConversationManagerKit;
import com.dranorex.im.modules.message.MessageRevokedManager;
import com.dranorex.im.third.ThirdManager;
import com.orhanobut.logger.MasterLog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IMKit的实现：初始化IM SDK、登录登出，并把SDK的会话、消息和撤回事件分发给各个Kit和监听者
 */
public class TIMKitImpl {
    private static final String TAG = "TIMKitImpl";

    /**
     * Set by init and null until then, so getAppContext returns null before init.
     */
    private static Context appContext;
    /**
     * Never null after init, which substitutes an empty IMKitConfigs and stores the SDK config it
     * built in it.
     */
    private static IMKitConfigs configs;
    /**
     * Copy-on-write so that listeners can add or remove themselves while onRefreshConversation
     * walks the list.
     */
    private static final List<IMEventListener> listeners = new CopyOnWriteArrayList<>();

    private static final TIMMessageListener messageListener = new TIMMessageListener() {
        // Feeds each batch to the chat kit first, then to the conversation kit; returning false
        // lets other message listeners added to the SDK receive the batch too.
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            C2CChatManagerKit.getInstance().onNewMessages(msgs);
            ConversationManagerKit.getInstance().onNewMessages(msgs);
            return false;
        }
    };

    /**
     * 初始化IM SDK；SDK的原生库不可用时init返回false，只记录日志
     */
    public static void init(Context context, int sdkAppId, IMKitConfigs imKitConfigs) {
        // Keeps the application context so that a passed Activity is not held in this static
        // field, and falls back to the given context when there is none.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        configs = imKitConfigs != null ? imKitConfigs : new IMKitConfigs();
        TIMSdkConfig sdkConfig = configs.getSdkConfig();
        // With no SDK config supplied, one is built from sdkAppId and stored back, so getConfigs
        // later shows what was used.
        if (sdkConfig == null) {
            sdkConfig = new TIMSdkConfig(sdkAppId);
            configs.setSdkConfig(sdkConfig);
        }
        boolean inited = TIMManager.getInstance().init(appContext, sdkConfig);
        MasterLog.i(TAG, "IM SDK init: " + inited);
        // On a failed init no listeners are set, so the later isInited checks in login, logout and
        // the kits keep IM off.
        if (!inited) {
            return;
        }
        TIMUserConfig userConfig = new TIMUserConfig();
        // The refresh listener updates the conversation kit's list before telling IMEventListener
        // objects, so they read the updated list.
        userConfig.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                ConversationManagerKit.getInstance().onRefreshConversation(conversations);
                for (IMEventListener l : listeners) {
                    l.onConversationChanged(conversations);
                }
            }
        });
        userConfig.setMessageRevokedListener(MessageRevokedManager.getInstance());
        TIMManager.getInstance().setUserConfig(userConfig);
        // A single static listener instance is used so that unInit can remove the same object it
        // added.
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * 登录；成功后离线推送可用，登记已拿到的厂商推送token
     */
    public static void login(String userId, String sig, final IMKitCallBack callback) {
        // Fails at once with code -1 instead of calling into an SDK that never initialised;
        // callback may be null on every path.
        if (!TIMManager.getInstance().isInited()) {
            if (callback != null) {
                callback.onError(TAG, -1, "IM SDK not initialised");
            }
            return;
        }
        TIMManager.getInstance().login(userId, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(TAG, code, desc);
                }
            }

            @Override
            public void onSuccess() {
                // Offline push is turned on only after a successful login, and logout turns it off
                // again.
                ThirdManager.offlinePushEnabled = true;
                ThirdManager.registerOfflinePushToken();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void logout() {
        // The push flag is cleared even when the SDK is not initialised, so logout always stops
        // offline push.
        ThirdManager.offlinePushEnabled = false;
        if (!TIMManager.getInstance().isInited()) {
            return;
        }
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A logout failure is only logged; nothing is retried or reported to a caller.
                MasterLog.e(TAG, "logout error: " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public static void unInit() {
        // Listeners are cleared even when the SDK never came up, and the message listener is
        // removed before unInit so the static instance is not left registered.
        listeners.clear();
        if (TIMManager.getInstance().isInited()) {
            TIMManager.getInstance().removeMessageListener(messageListener);
            TIMManager.getInstance().unInit();
        }
    }

    public static void addIMEventListener(IMEventListener listener) {
        // Null and duplicate registrations are ignored, so each listener hears an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }

    public static IMKitConfigs getConfigs() {
        return configs;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
