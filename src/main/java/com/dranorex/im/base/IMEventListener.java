package com.dranorex.im.base;

import com.tencent.imsdk.TIMConversation;

import java.util.List;

/**
 * IM事件监听，按需覆写
 */
public abstract class IMEventListener {

    /**
     * 会话刷新
     */
    public void onConversationChanged(List<TIMConversation> conversations) {
    }
}
