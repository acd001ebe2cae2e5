/*
 * Singleton that runs the one open one-to-one chat: setCurrentChatInfo picks the peer, and each
 * call looks up the SDK conversation for that peer. Loaded and sent messages live in the shared
 * ChatProvider, oldest first: history pages go to its front and new incoming messages to its end.
 * TIMKitImpl forwards SDK message batches to onNewMessages, which keeps only those from the
 * current peer and notifies C2CChatListener objects. Every SDK call needs the SDK initialised and
 * a current chat; otherwise it reports -1 or does nothing.
 */
package com.dranorex.im.modules.chat;

import com.dranorex.im.base.IMKitCallBack;
import com.dranorex.im.modules.chat.base.ChatInfo;
import com.dranorex.im.modules.chat.interfaces.C2CChatListener;
import com.dranorex.im.modules.message.MessageInfo;
import com.dranorex.im.modules.message.MessageInfoUtil;
import com.dranorex.im.modules.message.MessageResp;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单聊：当前聊天对象的消息加载、发送、撤回、删除，及新消息通知
 */
public class C2CChatManagerKit {
    private static final String TAG = "C2CChatManagerKit";
    /**
     * Number of messages asked for in each history page.
     */
    private static final int PAGE_SIZE = 20;
    private static final C2CChatManagerKit instance = new C2CChatManagerKit();

    private final ChatProvider chatProvider = new ChatProvider();
    private final List<C2CChatListener> chatListeners = new CopyOnWriteArrayList<>();
    /**
     * Null when no chat is open; every SDK call then fails or returns early.
     */
    private ChatInfo currentChatInfo;

    public static C2CChatManagerKit getInstance() {
        return instance;
    }

    public ChatProvider getChatProvider() {
        return chatProvider;
    }

    /**
     * 切换聊天对象；换人时清空已加载的消息
     */
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        String oldId = currentChatInfo == null ? null : currentChatInfo.getId();
        String newId = chatInfo == null ? null : chatInfo.getId();
        // The list is cleared when the id changes, and also whenever the old chat was null, so
        // opening the first chat or passing a null chat always starts empty, while reopening the
        // same id keeps the loaded messages.
        if (oldId == null || !oldId.equals(newId)) {
            chatProvider.clear();
        }
        currentChatInfo = chatInfo;
    }

    public void destroyChat() {
        currentChatInfo = null;
        chatProvider.clear();
    }

    public void addChatListener(C2CChatListener listener) {
        if (listener != null && !chatListeners.contains(listener)) {
            chatListeners.add(listener);
        }
    }

    public void removeChatListener(C2CChatListener listener) {
        chatListeners.remove(listener);
    }

    private TIMConversation currentConversation() {
        // Returns null both when no chat is open and when the SDK is not initialised, and callers
        // treat either case as having no conversation.
        if (currentChatInfo == null || !TIMManager.getInstance().isInited()) {
            return null;
        }
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, currentChatInfo.getId());
    }

    /**
     * 加载lastMessage之前的一页消息，结果为List&lt;MessageInfo&gt;
     */
    public void loadChatMessages(MessageInfo lastMessage, final IMKitCallBack callBack) {
        TIMConversation conversation = currentConversation();
        if (conversation == null) {
            // callBack must not be null, because it is called without a check here and in
            // sendMessage.
            callBack.onError(TAG, -1, "no conversation");
            return;
        }
        // A null lastMessage asks for the newest page; otherwise the page ends just before that
        // message, which callers can take from ChatProvider.getLastMessageInfo.
        conversation.getMessage(PAGE_SIZE, lastMessage == null ? null : lastMessage.getTIMMessage(), new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                List<MessageInfo> list = MessageInfoUtil.fromTIMMessages(timMessages);
                // The SDK returns newest first.
                Collections.reverse(list);
                // Once reversed, the page runs oldest first and goes in front of what is already
                // loaded: with m21 to m40 loaded, a page of m1 to m20 gives m1 to m40.
                chatProvider.addMessages(list, true);
                callBack.onSuccess(list);
            }
        });
    }

    /**
     * 发送消息，成功或失败都以MessageResp回调onSuccess；无法发送时回调onError
     */
    public void sendMessage(final MessageInfo message, boolean retry, final IMKitCallBack callBack) {
        TIMConversation conversation = currentConversation();
        if (conversation == null || message == null || message.getTIMMessage() == null) {
            callBack.onError(TAG, -1, "no conversation");
            return;
        }
        // A retry reuses the message already in the list so it is not added twice, while a first
        // send shows the message at once, with sending status, before the SDK answers.
        if (!retry) {
            chatProvider.getDataSource().add(message);
        }
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        conversation.sendMessage(message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                // A send failure still arrives through onSuccess, as a MessageResp carrying the
                // SDK code and text, with the message marked failed so it can be sent again with
                // retry true.
                callBack.onSuccess(new MessageResp(message, code, desc));
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // The SDK's reply fills in the id, sender and server timestamp that the locally
                // built message lacked.
                message.setId(timMessage.getMsgId());
                message.setFromUser(timMessage.getSender());
                message.setMsgTime(timMessage.timestamp());
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                callBack.onSuccess(new MessageResp(message, 0, ""));
            }
        });
    }

    /**
     * message must not be null. It is marked revoked only when the SDK confirms; failures are
     * silent and the message stays in the list.
     */
    public void revokeMessage(final MessageInfo message) {
        TIMConversation conversation = currentConversation();
        if (conversation == null || message.getTIMMessage() == null) {
            return;
        }
        conversation.revokeMessage(message.getTIMMessage(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                message.setStatus(MessageInfo.MSG_STATUS_REVOKE);
            }
        });
    }

    /**
     * Removes by position, not by identity, so position must match message. An out-of-range
     * position skips the list but still marks the message deleted and removes it from SDK storage
     * when the SDK is up.
     */
    public void deleteMessage(int position, MessageInfo message) {
        if (position >= 0 && position < chatProvider.getDataSource().size()) {
            chatProvider.getDataSource().remove(position);
        }
        message.setStatus(MessageInfo.MSG_STATUS_DELETE);
        if (message.getTIMMessage() != null && TIMManager.getInstance().isInited()) {
            message.getTIMMessage().remove();
        }
    }

    /**
     * SDK收到新消息：属于当前聊天的加入列表并通知监听者
     */
    public void onNewMessages(List<TIMMessage> msgs) {
        // Batches that arrive with no open chat are dropped here, while the conversation kit still
        // counts them.
        if (currentChatInfo == null || msgs == null) {
            return;
        }
        List<MessageInfo> list = new ArrayList<>();
        for (MessageInfo info : MessageInfoUtil.fromTIMMessages(msgs)) {
            // Keeps only messages the current peer sent in a one-to-one conversation, skipping own
            // and group messages; fromTIMMessages has already dropped messages without an id.
            if (currentChatInfo.getId().equals(info.getFromUser()) && !info.isSelf()
                    && info.getTIMMessage().getConversation().getType() == TIMConversationType.C2C) {
                list.add(info);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        // The messages are appended at the newest end, and every listener gets the same filtered
        // list.
        chatProvider.addMessages(list, false);
        for (C2CChatListener listener : chatListeners) {
            listener.onNewMessages(list);
        }
    }
}
