/*
 * Carries one send outcome: the message involved together with its error code and error text, all
 * set by the constructor.
 */
package com.dranorex.im.modules.message;

/**
 * 发送结果
 */
public class MessageResp {
    public MessageInfo message;
    public int errCode;
    public String errMsg;

    public MessageResp(MessageInfo message, int errCode, String errMsg) {
        this.message = message;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
