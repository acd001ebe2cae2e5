/*
 * Builds MessageInfo objects in two ways: from scratch for a message about to be sent, marked own,
 * read and sending and stamped with local time, or from an SDK message, copying its id, sender,
 * flags, time and status. Content is the display text: the typed text or the image placeholder,
 * joined over all elements for SDK messages. fromTIMMessages converts a batch and drops any
 * message without an id, which both the chat kit and the conversation kit rely on.
 */
package com.dranorex.im.modules.message;

import android.text.TextUtils;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageInfo的构造：发送前的新消息，及SDK消息的转换
 */
public class MessageInfoUtil {
    /** 图片消息在会话列表和通知里显示的内容 */
    public static final String IMAGE_CONTENT = "[图片]";

    public static MessageInfo buildTextMessage(String text) {
        TIMMessage timMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        timMessage.addElement(elem);
        MessageInfo info = newSelfMessage(timMessage);
        info.setContent(text);
        return info;
    }

    /**
     * @param compressed 为false时发送原图
     */
    public static MessageInfo buildImageMessage(String path, boolean compressed) {
        TIMMessage timMessage = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(compressed ? 1 : 0);
        timMessage.addElement(elem);
        MessageInfo info = newSelfMessage(timMessage);
        info.setDataPath(path);
        info.setContent(IMAGE_CONTENT);
        return info;
    }

    private static MessageInfo newSelfMessage(TIMMessage timMessage) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(timMessage);
        info.setSelf(true);
        info.setRead(true);
        // Seconds by integer division of the millisecond clock (1500 ms gives 1); sendMessage
        // replaces this with the server time on success.
        info.setMsgTime(System.currentTimeMillis() / 1000);
        // No id is set yet; sendMessage fills it in when the send succeeds.
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        return info;
    }

    public static MessageInfo fromTIMMessage(TIMMessage timMessage) {
        if (timMessage == null) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(timMessage);
        info.setId(timMessage.getMsgId());
        info.setFromUser(timMessage.getSender());
        info.setSelf(timMessage.isSelf());
        info.setRead(timMessage.isRead());
        info.setMsgTime(timMessage.timestamp());
        info.setStatus(toStatus(timMessage.status()));
        StringBuilder text = new StringBuilder();
        // Text elements are joined in order and each image adds IMAGE_CONTENT, so a text then an
        // image gives the text followed by the placeholder. With several images, dataPath is the
        // last image's path, and other element types add nothing, so content can be empty.
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem elem = timMessage.getElement(i);
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMImageElem) {
                info.setDataPath(((TIMImageElem) elem).getPath());
                text.append(IMAGE_CONTENT);
            }
        }
        info.setContent(text.toString());
        return info;
    }

    private static int toStatus(TIMMessageStatus status) {
        if (status == null) {
            // A missing SDK status maps to 0, which none of the MessageInfo constants use.
            return 0;
        }
        // Deleted and revoked map to this module's own codes, and any other status keeps the SDK's
        // numeric code.
        switch (status) {
            case HasDeleted:
                return MessageInfo.MSG_STATUS_DELETE;
            case HasRevoked:
                return MessageInfo.MSG_STATUS_REVOKE;
            default:
                return status.getStatus();
        }
    }

    public static List<MessageInfo> fromTIMMessages(List<TIMMessage> timMessages) {
        List<MessageInfo> list = new ArrayList<>();
        if (timMessages == null) {
            return list;
        }
        for (TIMMessage timMessage : timMessages) {
            MessageInfo info = fromTIMMessage(timMessage);
            // Null conversions and messages with a null or empty id are dropped.
            if (info != null && !TextUtils.isEmpty(info.getId())) {
                list.add(info);
            }
        }
        return list;
    }
}
