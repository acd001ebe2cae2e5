/*
 * Success carries no data; failure carries an error code and message.
 */
package com.evmeto.sdk.user.callback;

/**
 * Result of a login whose user state the SDK keeps itself.
 */
public interface LoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
