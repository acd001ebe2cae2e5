/*
 * Copies each outgoing request with the header terminal set to android, replacing any earlier
 * value of that header, and passes the copy on.
 */
package com.evmeto.init.api.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Marks the config-init requests as the Android client's. */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().header("terminal", "android").build();
        return chain.proceed(request);
    }
}
