/*
 * Creates typed API service proxies from Retrofit instances cached per pair of base URL and
 * client. client() returns the shared client whenever OkHttpClientProvider holds one, else a
 * lazily built fallback kept for the process. Host and client are read again on every create call,
 * so a change of either yields a new Retrofit instead of an old one.
 */
package com.evmeto.sdk.net;

import com.evmeto.sdk.net.cache.CacheInterceptor;
import com.evmeto.sdk.net.callAdapter.CallAdapterFactory;
import com.evmeto.sdk.net.converter.FastJsonConverterFactory;
import com.evmeto.sdk.net.cookie.SimpleCookieJar;
import com.evmeto.sdk.net.interceptor.RequestInterceptor;
import com.evmeto.sdk.net.interceptor.TimeoutInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Makes the Retrofit services of the app's API, on the API host DYHostAPI.apiGalleryUrl as it
 * stands when the service is made. Calls run on the io scheduler and deliver on the main thread;
 * responses go through the envelope converter. The client is the shared one of
 * OkHttpClientProvider once NetInitHelper has built it, else a client of the same interceptors.
 */
public class ServiceGenerator {
    private static final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();
    private static volatile OkHttpClient defaultClient;

    public static <T> T create(Class<T> service) {
        return retrofit(DYHostAPI.apiGalleryUrl).create(service);
    }

    /**
     * generate and createService are plain aliases of create.
     */
    public static <T> T generate(Class<T> service) {
        return create(service);
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    public static OkHttpClient client() {
        OkHttpClient shared = OkHttpClientProvider.instance.client;
        if (shared != null) {
            return shared;
        }
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // client, and the second check inside the lock keeps two threads from each building one.
        if (defaultClient == null) {
            synchronized (ServiceGenerator.class) {
                if (defaultClient == null) {
                    // The fallback's RequestInterceptor gets a null requestConfig, so it adds no
                    // common query parameters, only the token and did headers.
                    defaultClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .cookieJar(new SimpleCookieJar())
                            .addInterceptor(CacheInterceptor.getInstance())
                            .addInterceptor(new TimeoutInterceptor())
                            .addInterceptor(new RequestInterceptor(null, null))
                            .build();
                }
            }
        }
        return defaultClient;
    }

    private static Retrofit retrofit(String baseUrl) {
        // Retrofit needs a base URL that ends in "/"; e.g. host/api becomes host/api/.
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        OkHttpClient client = client();
        // The key joins the base URL and the client's identity hash, e.g. base "a/" and hash 123
        // give "a/#123", so moving from the fallback to the shared client builds a new Retrofit
        // while the old entry stays in the map.
        String key = base + "#" + System.identityHashCode(client);
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(CallAdapterFactory.create(Schedulers.io(), AndroidSchedulers.mainThread()))
                    .build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }
}
