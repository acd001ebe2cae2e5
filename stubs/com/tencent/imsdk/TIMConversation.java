// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): a conversation with one peer, its messages in memory, newest last.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage message : messages) {
            if (!message.read) {
                unread++;
            }
        }
        return unread;
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Up to count messages before lastMsg (all when null), newest first; they count as read. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        if (end < 0) {
            end = messages.size();
        }
        List<TIMMessage> page = new ArrayList<>(messages.subList(Math.max(0, end - count), end));
        for (TIMMessage message : page) {
            // Fetching marks messages read here; the IM SDK leaves that to setReadMessage.
            message.read = true;
        }
        Collections.reverse(page);
        callback.onSuccess(page);
    }

    /** Sent as the logged-in user; refused when nobody is logged in. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            msg.status = TIMMessageStatus.SendFail;
            callback.onError(6014, "not logged in");
            return;
        }
        msg.sender = user;
        msg.self = true;
        msg.read = true;
        // The message is only kept in this conversation's memory and never reaches the peer,
        // whereas the IM SDK sends it through its server.
        TIMManager.getInstance().store(this, msg);
        callback.onSuccess(msg);
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack callback) {
        if (!messages.contains(msg)) {
            callback.onError(6223, "message not found");
            return;
        }
        msg.status = TIMMessageStatus.HasRevoked;
        callback.onSuccess();
    }
}
