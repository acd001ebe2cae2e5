// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): one message, kept in memory by its conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String msgId;
    long rand;
    String sender;
    String senderNickname;
    boolean self;
    boolean read;
    long timestamp;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation != null && conversation.messages.remove(this);
    }
}
