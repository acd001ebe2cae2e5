/*
 * Mutable row model for the message text. setContent and the public field write the same value,
 * and its type is always MESSAGE.
 */
package com.evmeto.tribe.module.publish.model.view;

import com.evmeto.tribe.module.publish.model.Type;

/**
 * 正文输入行
 */
public class MessageViewModel implements BaseViewModel {

    public String message;

    public MessageViewModel(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.message = content;
    }

    @Override
    public Type getType() {
        return Type.MESSAGE;
    }
}
