/*
 * Checks the failure in a fixed order: server envelope, HTTP status, fastjson parse error, I/O
 * error, then anything else. The first matching type decides the model.
 */
package com.evmeto.sdk.net.callback;

import com.alibaba.fastjson.JSONException;
import com.evmeto.sdk.net.bean.ErrorModel;
import com.evmeto.sdk.net.exceptions.ServerException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Maps what a request failed with to the (code, message, ErrorModel) the subscribers hand on.
 * Envelope errors keep the server's code; a bad HTTP status gives that status; anything else
 * one of the negative codes below.
 */
final class ErrorParser {
    static final int CODE_NET_ERROR = -1;
    static final int CODE_PARSE_ERROR = -2;
    static final int CODE_UNKNOWN = -3;

    private ErrorParser() {
    }

    static ErrorModel parse(Throwable e) {
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            // The envelope's own model is reused and gets the exception's code, and a null msg
            // becomes "" so callers never get a null message.
            ErrorModel model = se.errorModel != null ? se.errorModel : new ErrorModel();
            model.code = se.code;
            if (model.msg == null) {
                model.msg = "";
            }
            return model;
        }
        if (e instanceof HttpException) {
            int status = ((HttpException) e).code();
            // E.g. status 404 gives code 404, with the status also in the message.
            return new ErrorModel(status, "网络请求失败(" + status + ")", null);
        }
        if (e instanceof JSONException) {
            return new ErrorModel(CODE_PARSE_ERROR, "数据解析异常", null);
        }
        // The converter wraps bodies that are not JSON, or lack a code, in IOException, so those
        // also land here as CODE_NET_ERROR, -1.
        if (e instanceof IOException) {
            return new ErrorModel(CODE_NET_ERROR, "网络连接异常", null);
        }
        return new ErrorModel(CODE_UNKNOWN, e == null || e.getMessage() == null ? "未知错误" : e.getMessage(), null);
    }
}
