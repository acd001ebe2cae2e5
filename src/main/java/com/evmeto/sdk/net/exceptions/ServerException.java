/*
 * Unchecked, so it can leave the converter's convert, which only declares IOException; ErrorParser
 * reads both code and errorModel.
 */
package com.evmeto.sdk.net.exceptions;

import com.evmeto.sdk.net.bean.ErrorModel;

/**
 * A response whose envelope code is not {@link #CODE_SUCCESS}.
 */
public class ServerException extends RuntimeException {
    public static final int CODE_SUCCESS = 0;

    public final int code;
    public final ErrorModel errorModel;

    public ServerException(int code, String msg, ErrorModel errorModel) {
        super(msg);
        this.code = code;
        this.errorModel = errorModel;
    }
}
