/*
 * Resolves one redirect hop of a URL. It sends a GET through a copy of the shared client that does
 * not follow redirects, reads the Location of the answer, and reports it or an error to
 * RequestCallBack on the main thread. Only the first hop is resolved, so a chain of redirects
 * gives the Location of the first.
 */
package com.evmeto.sdk.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmeto.sdk.net.ServiceGenerator;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resolves a short link: requests it without following redirects and hands back the Location
 * of the redirect, on the main thread.
 */
public class RequestHelper {

    public interface RequestCallBack {
        void onSuccess(String value);

        void onError();
    }

    public static void getRedirectUrl(String url, final RequestCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callBack.onError();
            return;
        }
        // newBuilder keeps the shared client's settings. Turning off both plain and HTTP-to-HTTPS
        // redirects makes a 3xx come back as the response instead of being followed.
        OkHttpClient client = ServiceGenerator.client().newBuilder().followRedirects(false).followSslRedirects(false).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a redirect status such as 301 or 302 yields a Location. A 200 or a 404
                // gives null and ends in onError. The header is read before close, which releases
                // the connection without reading the body.
                final String location = response.isRedirect() ? response.header("Location") : null;
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(location)) {
                            callBack.onError();
                        } else {
                            callBack.onSuccess(location);
                        }
                    }
                });
            }
        });
    }
}
