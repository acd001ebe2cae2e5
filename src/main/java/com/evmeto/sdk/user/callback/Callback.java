/*
 * Reports one result of type T, or an error code and message.
 */
package com.evmeto.sdk.user.callback;

/**
 * Result of one user-SDK request.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
