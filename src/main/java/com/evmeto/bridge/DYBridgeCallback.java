/*
 * Error codes are negative and success is 0. Subclasses implement the two-argument forms, and the
 * longer forms fall back to them.
 */
package com.evmeto.bridge;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of one bridge call: a result with data (code RESULT_Ok), or an error code with a message.
 * The return value tells whether the answer was delivered.
 */
public abstract class DYBridgeCallback {
    public static final int RESULT_Ok = 0;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_PARAMS_NOT_FOUND = -2;
    public static final int ERROR_PARAMS_JSON = -3;
    public static final int ERROR_ACTIVE_INTERVAL = -4;

    public abstract boolean onResult(JSONObject result);

    /**
     * The message is dropped unless a subclass overrides this form.
     */
    public boolean onResult(JSONObject result, String msg) {
        return onResult(result);
    }

    public abstract boolean onError(int code, String msg);

    /**
     * The result is dropped here; only the code and message reach the two-argument form.
     */
    public boolean onError(int code, String msg, JSONObject result) {
        return onError(code, msg);
    }
}
