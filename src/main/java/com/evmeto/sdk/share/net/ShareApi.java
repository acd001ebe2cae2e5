/*
 * Retrofit endpoint that posts a URL as the form field "url" and emits the response body as a
 * String through an RxJava Observable.
 */
package com.evmeto.sdk.share.net;

import com.evmeto.lib.huskar.base.PatchRedirect;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ShareApi {
    public PatchRedirect patchRedirect = null;

    @FormUrlEncoded
    @POST("/v1/urlShorter/getShorterUrl")
    Observable<String> shortenUrl(@Field("url") String url);
}
