/*
 * RequestInterceptor reads it anew for each request, so a token change shows on the next call.
 */
package com.evmeto.sdk.net;

/**
 * What the app knows at request time and every request carries: the signed-in user's token
 * (null or empty when signed out) and the device id.
 */
public interface RuntimeDataProvider {
    String getToken();

    String getDeviceId();
}
