/*
 * Receives new messages of the open chat, already filtered and added to ChatProvider.
 */
package com.dranorex.im.modules.chat.interfaces;

import com.dranorex.im.modules.message.MessageInfo;

import java.util.List;

/**
 * 当前单聊收到新消息
 */
public abstract class C2CChatListener {
    public abstract void onNewMessages(List<MessageInfo> messageInfos);
}
