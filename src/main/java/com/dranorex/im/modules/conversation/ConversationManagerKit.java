/*
 * Singleton that keeps the one-to-one conversation list in a ConversationProvider, most recently
 * active first. loadConversation fills it from the SDK, while TIMKitImpl pushes SDK refreshes into
 * onRefreshConversation and new message batches into onNewMessages, both of which move the
 * conversation they touch to the top. Only onNewMessages and notifyConversationChanged tell
 * MessageChangeListener objects; refreshes update the list quietly. Group conversations are left
 * out by toConversationInfo and onNewMessages.
 */
package com.dranorex.im.modules.conversation;

import com.dranorex.im.base.IMKitCallBack;
import com.dranorex.im.modules.conversation.base.ConversationInfo;
import com.dranorex.im.modules.message.MessageInfo;
import com.dranorex.im.modules.message.MessageInfoUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单聊会话列表：加载、删除，以及有新消息时通知监听者
 */
public class ConversationManagerKit {
    private static final String TAG = "ConversationManagerKit";
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    private final ConversationProvider provider = new ConversationProvider();
    private final List<MessageChangeListener> messageChangeListeners = new CopyOnWriteArrayList<>();

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /**
     * @param refresh 为false时直接返回已加载的列表
     */
    public void loadConversation(IMKitCallBack callBack, boolean refresh) {
        // The SDK is read only on refresh or when the list is empty, so a first call always loads
        // and later calls return the cached list; a list that stays empty is read again on every
        // call.
        if (refresh || provider.getDataSource().isEmpty()) {
            if (!TIMManager.getInstance().isInited()) {
                if (callBack != null) {
                    callBack.onError(TAG, -1, "IM SDK not initialised");
                }
                return;
            }
            List<ConversationInfo> list = new ArrayList<>();
            for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                ConversationInfo info = toConversationInfo(conversation);
                if (info != null) {
                    list.add(info);
                }
            }
            // Replaces the whole list in SDK order, dropping entries the SDK no longer returns.
            provider.setDataSource(list);
        }
        if (callBack != null) {
            // Hands back the provider itself, not a copy, so callers see later changes.
            callBack.onSuccess(provider);
        }
    }

    public void deleteConversation(String id, boolean isGroup) {
        // The local row is removed even when the SDK is down, and only the SDK deletion is
        // skipped; isGroup picks the SDK conversation type.
        provider.deleteConversation(id);
        if (TIMManager.getInstance().isInited()) {
            TIMManager.getInstance().deleteConversationAndLocalMsgs(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, id);
        }
    }

    public void addMessageChangeListener(MessageChangeListener listener) {
        if (listener != null && !messageChangeListeners.contains(listener)) {
            messageChangeListeners.add(listener);
        }
    }

    public void removeMessageChangeListener(MessageChangeListener listener) {
        messageChangeListeners.remove(listener);
    }

    /**
     * SDK刷新了会话：更新列表
     */
    public void onRefreshConversation(List<TIMConversation> conversations) {
        if (conversations == null) {
            return;
        }
        for (TIMConversation conversation : conversations) {
            ConversationInfo info = toConversationInfo(conversation);
            if (info != null) {
                // Deleting and then inserting at 0 keeps one row per id and moves it to the top,
                // so in a batch of A then B, B ends on top; the fresh row drops any title or icon
                // the old one had.
                provider.deleteConversation(info.getId());
                provider.getDataSource().add(0, info);
            }
        }
    }

    /**
     * 收到新消息：更新所在会话，并通知监听者（自己发出的消息不通知）
     */
    public void onNewMessages(List<TIMMessage> msgs) {
        if (msgs == null) {
            return;
        }
        for (TIMMessage msg : msgs) {
            MessageInfo messageInfo = MessageInfoUtil.fromTIMMessage(msg);
            // Skips null, own and non-one-to-one messages, so own messages never change the list
            // or the unread count here.
            if (messageInfo == null || messageInfo.isSelf()
                    || msg.getConversation() == null || msg.getConversation().getType() != TIMConversationType.C2C) {
                continue;
            }
            ConversationInfo info = null;
            // Linear search by sender id: a row that is found is removed and reinserted at the
            // top, while a new sender gets a fresh row.
            for (ConversationInfo c : provider.getDataSource()) {
                if (c.getId() != null && c.getId().equals(messageInfo.getFromUser())) {
                    info = c;
                    break;
                }
            }
            if (info == null) {
                info = new ConversationInfo();
                info.setId(messageInfo.getFromUser());
            } else {
                provider.getDataSource().remove(info);
            }
            info.setLastMessage(messageInfo);
            info.setLastMessageTime(messageInfo.getMsgTime());
            // Unread grows by one per message: a row at 2 that receives a batch of three from that
            // sender ends at 5.
            info.setUnRead(info.getUnRead() + 1);
            // The sender's nickname is used only while no title is set, so an earlier title is
            // kept.
            if (info.getTitle() == null) {
                info.setTitle(msg.getSenderNickname());
            }
            provider.getDataSource().add(0, info);
            // Listeners are told once per message, not once per batch.
            notifyConversationChanged(info);
        }
    }

    public void notifyConversationChanged(ConversationInfo info) {
        for (MessageChangeListener listener : messageChangeListeners) {
            listener.onConversationChanged(info);
        }
    }

    private static ConversationInfo toConversationInfo(TIMConversation conversation) {
        if (conversation == null || conversation.getType() != TIMConversationType.C2C) {
            return null;
        }
        ConversationInfo info = new ConversationInfo();
        info.setId(conversation.getPeer());
        // The SDK's unread count is cast to int here.
        info.setUnRead((int) conversation.getUnreadMessageNum());
        // A conversation with no last message keeps a null lastMessage and a time of 0.
        MessageInfo last = MessageInfoUtil.fromTIMMessage(conversation.getLastMsg());
        if (last != null) {
            info.setLastMessage(last);
            info.setLastMessageTime(last.getMsgTime());
        }
        return info;
    }

    public interface MessageChangeListener {
        void onConversationChanged(ConversationInfo info);
    }
}
