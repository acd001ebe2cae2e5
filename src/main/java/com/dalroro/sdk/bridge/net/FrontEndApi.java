/*
 * Declares Retrofit endpoints that take a full address through @Url instead of a fixed path and
 * return the raw body as an RxJava Observable of String. The GET variants send query and header
 * maps. The POST variants form-encode the field map as the body, with or without headers. Each
 * method carries @Code("no_code") from the project's net library.
 */
package com.dalroro.sdk.bridge.net;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.net.annotations.Code;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface FrontEndApi {
    PatchRedirect patchRedirect = null;

    @Code("no_code")
    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, Object> query, @HeaderMap Map<String, Object> headers);

    /**
     * Like post, but it also sends the header map; FrontEndNetWorkUtils uses this method for both
     * of its POST paths.
     */
    @Code("no_code")
    @FormUrlEncoded
    @POST
    Observable<String> postWithHeaders(@Url String url, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> field,@HeaderMap Map<String, Object> headers);


    @Code("no_code")
    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @QueryMap Map<String, Object> query, @FieldMap Map<String, Object> field);

    /**
     * Takes a query map with String values only, unlike the Object maps of the other methods.
     */
    @Code("no_code")
    @GET
    Observable<String> getWithQuery(@Url String url, @QueryMap Map<String, String> query);
}
