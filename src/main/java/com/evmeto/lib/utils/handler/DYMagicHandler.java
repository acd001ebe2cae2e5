package com.evmeto.lib.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that passes its messages to a MessageListener while its owner lives.
 * The owner is held weakly; once it is gone, messages are dropped.
 */
public class DYMagicHandler extends Handler {
    private final WeakReference<DYIMagicHandler> owner;
    private MessageListener messageListener;

    public interface MessageListener {
        void onMessage(Message msg);
    }

    public DYMagicHandler(DYIMagicHandler owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.get() != null && messageListener != null) {
            messageListener.onMessage(msg);
        }
    }
}
