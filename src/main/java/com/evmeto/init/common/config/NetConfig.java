/*
 * Bundles what ConfigInitTask builds its client from: the interceptor goes into the OkHttp client,
 * the two factories into Retrofit, and params supply the host and paths. All fields are final and
 * set once.
 */
package com.evmeto.init.common.config;

import com.evmeto.init.api.net.RequestInterceptor;
import com.evmeto.init.common.params.CustomNetParams;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/** How the config-init framework talks to the server. */
public class NetConfig {
    public final RequestInterceptor interceptor;
    public final CallAdapter.Factory callAdapterFactory;
    public final Converter.Factory converterFactory;
    public final CustomNetParams params;

    public NetConfig(RequestInterceptor interceptor, CallAdapter.Factory callAdapterFactory,
                     Converter.Factory converterFactory, CustomNetParams params) {
        this.interceptor = interceptor;
        this.callAdapterFactory = callAdapterFactory;
        this.converterFactory = converterFactory;
        this.params = params;
    }
}
