/*
 * Reads three per-request timeout headers in an OkHttp interceptor, strips them and proceeds on a
 * chain that carries each positive value as the connect, read or write timeout. A header that is
 * missing or not positive leaves the client's own timeout for that phase.
 */
package com.evmeto.sdk.net.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets one request set its own timeouts, in milliseconds, with the headers below; they are not
 * sent.
 */
public class TimeoutInterceptor implements Interceptor {
    public static final String HEADER_CONNECT_TIMEOUT = "dy-connect-timeout";
    public static final String HEADER_READ_TIMEOUT = "dy-read-timeout";
    public static final String HEADER_WRITE_TIMEOUT = "dy-write-timeout";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // millis turns each header into a number. For example, "1500" gives 1500 ms, " 800 " gives
        // 800 after trimming, and "abc" or an absent header gives 0.
        int connect = millis(request.header(HEADER_CONNECT_TIMEOUT));
        int read = millis(request.header(HEADER_READ_TIMEOUT));
        int write = millis(request.header(HEADER_WRITE_TIMEOUT));
        if (connect <= 0 && read <= 0 && write <= 0) {
            return chain.proceed(request);
        }
        request = request.newBuilder().removeHeader(HEADER_CONNECT_TIMEOUT).removeHeader(HEADER_READ_TIMEOUT)
                .removeHeader(HEADER_WRITE_TIMEOUT).build();
        // Each with...Timeout call returns a new chain instead of changing this one, so its result
        // must be reassigned to c before proceeding.
        Chain c = chain;
        if (connect > 0) {
            c = c.withConnectTimeout(connect, TimeUnit.MILLISECONDS);
        }
        if (read > 0) {
            c = c.withReadTimeout(read, TimeUnit.MILLISECONDS);
        }
        if (write > 0) {
            c = c.withWriteTimeout(write, TimeUnit.MILLISECONDS);
        }
        return c.proceed(request);
    }

    private static int millis(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
