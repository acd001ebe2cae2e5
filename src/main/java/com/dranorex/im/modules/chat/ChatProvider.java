/*
 * Backing list of the open chat, oldest message first; C2CChatManagerKit adds pages at the front
 * and new messages at the end, and getDataSource hands out the live list itself.
 */
package com.dranorex.im.modules.chat;

import com.dranorex.im.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前单聊已加载的消息，按时间从旧到新
 */
public class ChatProvider {
    private final List<MessageInfo> dataSource = new ArrayList<>();

    public List<MessageInfo> getDataSource() {
        return dataSource;
    }

    /**
     * 最早的一条，用作加载更早消息的起点
     */
    public MessageInfo getLastMessageInfo() {
        // Index 0 holds the oldest message, hence its use as the paging start.
        return dataSource.isEmpty() ? null : dataSource.get(0);
    }

    public void addMessages(List<MessageInfo> messages, boolean front) {
        if (front) {
            dataSource.addAll(0, messages);
        } else {
            dataSource.addAll(messages);
        }
    }

    public void clear() {
        dataSource.clear();
    }
}
