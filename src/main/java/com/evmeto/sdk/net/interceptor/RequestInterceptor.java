/*
 * Rewrites each request before passing it down the chain. It splits requestConfig on "&" and adds
 * each missing query parameter, then reads the token and device id from NetInitHelper's provider
 * on every call and sets each header the request lacks. Nothing changes when requestConfig is
 * empty and the provider is null.
 */
package com.evmeto.sdk.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.net.NetInitHelper;
import com.evmeto.sdk.net.RuntimeDataProvider;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds what every request carries: the common query parameters of requestConfig
 * ("key=value&key2=value2", a parameter the request already has wins), and the headers token and
 * did from the RuntimeDataProvider when it has them.
 */
public class RequestInterceptor implements Interceptor {
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_DEVICE_ID = "did";

    private final String requestConfig;
    private final Context context;

    public RequestInterceptor(String requestConfig, Context context) {
        this.requestConfig = requestConfig;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(requestConfig)) {
            HttpUrl.Builder url = request.url().newBuilder();
            for (String pair : requestConfig.split("&")) {
                int eq = pair.indexOf('=');
                // A pair without "=" adds the key with an empty value, e.g. "a=1&b" gives a=1 and
                // b=; an empty key, as from "&&" or "=x", is skipped.
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (!key.isEmpty() && request.url().queryParameter(key) == null) {
                    // Values are taken raw and encoded by addQueryParameter, so an already
                    // percent-encoded value such as %20 is encoded again.
                    url.addQueryParameter(key, eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
            builder.url(url.build());
        }
        RuntimeDataProvider provider = NetInitHelper.runtimeDataProvider;
        if (provider != null) {
            String token = provider.getToken();
            if (!TextUtils.isEmpty(token) && request.header(HEADER_TOKEN) == null) {
                builder.header(HEADER_TOKEN, token);
            }
            String did = provider.getDeviceId();
            if (!TextUtils.isEmpty(did) && request.header(HEADER_DEVICE_ID) == null) {
                builder.header(HEADER_DEVICE_ID, did);
            }
        }
        return chain.proceed(builder.build());
    }
}
