/*
 * Hands Fresco's OkHttp network fetcher the app's own client, so image downloads run with that
 * client's settings; the constructor only passes it on.
 */
package com.evmeto.lib.image.loader.config;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;

import okhttp3.OkHttpClient;

/**
 * Fresco network fetcher on the app's OkHttp client.
 */
public class DYOkHttpNetworkFetcher extends OkHttpNetworkFetcher {

    public DYOkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }
}
