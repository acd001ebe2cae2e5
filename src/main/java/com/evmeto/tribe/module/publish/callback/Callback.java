/*
 * Two-way result listener: a typed response on success, otherwise an error code and message.
 */
package com.evmeto.tribe.module.publish.callback;

public interface Callback<T> {
    void onSuccess(T response);
    void onError(int errorCode, String msg);
}
