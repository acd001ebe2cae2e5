/*
 * Immutable holder of the chat peer's id, which is compared when switching chats.
 */
package com.dranorex.im.modules.chat.base;

/**
 * 聊天对象
 */
public class ChatInfo {
    private final String id;

    public ChatInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
