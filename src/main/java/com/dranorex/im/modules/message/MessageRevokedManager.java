/*
 * Fans each revoke event from the IM SDK out to every registered handler through one shared
 * instance. Handlers sit in a copy-on-write list, so a handler may add or remove itself while a
 * revoke is being delivered without disturbing that loop; such changes count from the next event.
 */
package com.dranorex.im.modules.message;

import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息撤回事件分发
 */
public class MessageRevokedManager implements TIMMessageRevokedListener {
    private static final MessageRevokedManager instance = new MessageRevokedManager();
    private final List<MessageRevokeHandler> handlers = new CopyOnWriteArrayList<>();

    public static MessageRevokedManager getInstance() {
        return instance;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        for (MessageRevokeHandler handler : handlers) {
            handler.onRevoked(locator);
        }
    }

    public void addHandler(MessageRevokeHandler handler) {
        // Null and already-registered handlers are ignored, so a handler added twice still hears
        // each revoke once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(MessageRevokeHandler handler) {
        handlers.remove(handler);
    }

    public interface MessageRevokeHandler {
        void onRevoked(TIMMessageLocator locator);
    }
}
