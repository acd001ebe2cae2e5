/*
 * Serves opt-in GET responses from a process-wide in-memory map keyed by the full URL, query
 * string included. A hit is a synthetic 200 built from the stored bytes and content type. A fresh
 * successful answer is read fully into memory and stored when the header parses to a positive
 * number. It is then handed on with a new body, because reading consumed the original stream.
 */
package com.evmeto.sdk.net.cache;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * In-memory cache for GET requests that ask for it with the header {@link #HEADER_CACHE_SECONDS}:
 * a successful answer is kept for that many seconds and served again without a request. The
 * header itself is not sent.
 */
public class CacheInterceptor implements Interceptor {
    public static final String HEADER_CACHE_SECONDS = "dy-cache-seconds";

    private static final CacheInterceptor INSTANCE = new CacheInterceptor();

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static CacheInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String seconds = request.header(HEADER_CACHE_SECONDS);
        if (seconds == null) {
            return chain.proceed(request);
        }
        // Stripped even for non-GET requests, so the marker never reaches the server.
        request = request.newBuilder().removeHeader(HEADER_CACHE_SECONDS).build();
        if (!"GET".equals(request.method())) {
            return chain.proceed(request);
        }
        String key = request.url().toString();
        long now = System.currentTimeMillis();
        Entry entry = entries.get(key);
        // Expired entries are not removed, only replaced when the same URL is fetched again.
        if (entry != null && entry.expiresAt > now) {
            return new Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(entry.contentType, entry.body)).build();
        }
        Response response = chain.proceed(request);
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        MediaType contentType = response.body().contentType();
        byte[] body = response.body().bytes();
        long maxAge;
        try {
            // A value that is not numeric, zero or negative, e.g. "abc" or "0", stores nothing,
            // but the body is still returned.
            maxAge = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            maxAge = 0;
        }
        if (maxAge > 0) {
            // E.g. 60 seconds fetched at now=1000 ms expire at 61000 ms.
            entries.put(key, new Entry(contentType, body, now + maxAge * 1000L));
        }
        return response.newBuilder().body(ResponseBody.create(contentType, body)).build();
    }

    private static class Entry {
        final MediaType contentType;
        final byte[] body;
        final long expiresAt;

        Entry(MediaType contentType, byte[] body, long expiresAt) {
            this.contentType = contentType;
            this.body = body;
            this.expiresAt = expiresAt;
        }
    }
}
