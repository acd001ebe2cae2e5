/*
 * Wraps an SDK message with the fields the chat and conversation lists show; MessageInfoUtil
 * builds it, and the chat kit updates its id, sender, time and status as sends and revokes
 * complete.
 */
package com.dranorex.im.modules.message;

import com.tencent.imsdk.TIMMessage;

/**
 * 一条IM消息：SDK消息及展示所需的字段
 */
public class MessageInfo {
    /**
     * status holds these constants or, for SDK messages that are neither deleted nor revoked, the
     * SDK status's own code from MessageInfoUtil.toStatus; 0 means there was no SDK status.
     */
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_DELETE = 274;
    public static final int MSG_STATUS_REVOKE = 275;

    private String id;
    private String fromUser;
    private boolean self;
    private int status;
    private boolean read;
    /**
     * Seconds for locally built messages, taken as milliseconds divided by 1000; otherwise the SDK
     * timestamp.
     */
    private long msgTime;
    /**
     * Local path of the image for image messages, and null otherwise.
     */
    private String dataPath;
    private Object content;
    /**
     * When this is null, sendMessage reports an error and revokeMessage does nothing.
     */
    private TIMMessage timMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /**
     * 消息的展示内容，文本消息为其文本
     */
    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
