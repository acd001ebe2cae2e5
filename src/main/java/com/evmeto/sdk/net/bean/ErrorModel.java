/*
 * fastjson fills it from an error envelope through the public fields and the no-arg constructor.
 */
package com.evmeto.sdk.net.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The failed response: the envelope's code and msg, plus the text meant for the user
 * (showMessage, or msg where the server sends none).
 */
public class ErrorModel implements Serializable {
    public int code;
    public String msg;
    public String showMessage;

    public ErrorModel() {
    }

    public ErrorModel(int code, String msg, String showMessage) {
        this.code = code;
        this.msg = msg;
        this.showMessage = showMessage;
    }

    public String getShowMessage() {
        // An empty or null showMessage falls back to msg, e.g. msg "bad" with showMessage "" gives
        // "bad"; msg itself may still be null.
        return TextUtils.isEmpty(showMessage) ? msg : showMessage;
    }

    @Override
    public String toString() {
        return "ErrorModel{code=" + code + ", msg=" + msg + ", showMessage=" + showMessage + "}";
    }
}
