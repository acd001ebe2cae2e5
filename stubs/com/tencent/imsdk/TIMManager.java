// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): init, login, conversations kept in memory, offline push token and
// settings; deliver() hands a message a test gives to the app's listeners as if the peer had sent it,
// revoke() takes such a message back as the peer would.
package com.tencent.imsdk;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private boolean inited;
    private String loginUser;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
    private TIMOfflinePushToken offlinePushToken;
    private long nextId = 1;

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        // Context and config are ignored and init always succeeds, whereas the IM SDK loads its
        // native engine and can fail.
        inited = true;
        return true;
    }

    /** Memory only: nothing is kept after unInit. */
    public boolean unInit() {
        inited = false;
        loginUser = null;
        offlinePushToken = null;
        messageListeners.clear();
        conversations.clear();
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Any user id with a non-empty sign logs in. */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (!inited) {
            callback.onError(6013, "sdk not initialized");
        } else if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callback.onError(6017, "invalid identifier or sign");
        } else {
            loginUser = identifier;
            callback.onSuccess();
        }
    }

    public void logout(TIMCallBack callback) {
        loginUser = null;
        offlinePushToken = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Conversations with messages, latest first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversations.values()) {
            if (!conversation.messages.isEmpty()) {
                list.add(conversation);
            }
        }
        Collections.reverse(list);
        return list;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.get(type + "/" + peer);
        return conversation != null ? conversation : new TIMConversation(type, peer);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callback) {
        if (loginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        // The token is only stored; the IM SDK registers it with its server.
        offlinePushToken = token;
        callback.onSuccess();
    }

    /** The vendor token registered for offline push, null until one is. */
    public TIMOfflinePushToken getOfflinePushToken() {
        return offlinePushToken;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        // The settings are kept in memory only and never reach a push service.
        offlinePushSettings = settings;
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> callback) {
        callback.onSuccess(offlinePushSettings);
    }

    /**
     * A message from sender (named from the sender's profile, when known) to the logged-in user,
     * told to the app; false when nobody is logged in.
     */
    public boolean deliver(String sender, TIMMessage message) {
        if (loginUser == null) {
            return false;
        }
        message.sender = sender;
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(sender);
        message.senderNickname = profile == null ? null : profile.getNickName();
        TIMConversation conversation = getConversation(TIMConversationType.C2C, sender);
        store(conversation, message);
        for (TIMMessageListener listener : messageListeners) {
            listener.onNewMessages(Collections.singletonList(message));
        }
        if (userConfig.getRefreshListener() != null) {
            userConfig.getRefreshListener().onRefreshConversation(Collections.singletonList(conversation));
        }
        return true;
    }

    /**
     * The peer takes back a message deliver() gave: it is marked revoked and the revoke listener
     * of the user config is told where it was; false for a message not delivered.
     */
    public boolean revoke(TIMMessage message) {
        if (message.self || message.conversation == null || !message.conversation.messages.contains(message)) {
            return false;
        }
        message.status = TIMMessageStatus.HasRevoked;
        if (userConfig.getMessageRevokedListener() != null) {
            userConfig.getMessageRevokedListener().onMessageRevoked(
                    new TIMMessageLocator(message.conversation.getPeer(), message.rand));
        }
        return true;
    }

    void store(TIMConversation conversation, TIMMessage message) {
        message.rand = nextId;
        message.msgId = "msg-" + nextId++;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = TIMMessageStatus.SendSucc;
        message.conversation = conversation;
        conversation.messages.add(message);
        String key = conversation.getType() + "/" + conversation.getPeer();
        conversations.remove(key);
        conversations.put(key, conversation);
    }
}
