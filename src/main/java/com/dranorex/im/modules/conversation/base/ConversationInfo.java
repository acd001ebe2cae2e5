/*
 * Mutable row of the conversation list, built and updated by ConversationManagerKit.
 */
package com.dranorex.im.modules.conversation.base;

import com.dranorex.im.modules.message.MessageInfo;

/**
 * 会话列表的一行
 */
public class ConversationInfo {
    private String id;
    /**
     * Set from the sender's nickname only while it is still null.
     */
    private String title;
    private String iconUrl;
    /**
     * Grows by one per incoming message and is reset from the SDK count when the list is reloaded
     * or refreshed.
     */
    private int unRead;
    /**
     * Copied from the last message's time, and 0 when there is none.
     */
    private long lastMessageTime;
    public MessageInfo lastMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }
}
