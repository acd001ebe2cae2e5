/*
 * Declares the sign-in endpoints as a Retrofit interface that returns RxJava 1 Observables, so
 * nothing is sent until a caller subscribes. Each path starts with a {host} segment filled with
 * encoded = true, so a base URL containing slashes is inserted unescaped, and an empty host leaves
 * a path starting at /v1. The form calls send the given map as url-encoded fields, so the map must
 * already hold every field, bizType included.
 */
package com.evmeto.sdk.user.api;

import com.evmeto.sdk.user.bean.LoginBean;
import com.evmeto.sdk.user.bean.Member;
import com.evmeto.sdk.user.bean.UserInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Sign-in service. host is Constants.HOST, the base URL the paths are resolved against; the
 * signed-in user is known by the token header that the network layer adds.
 */
public interface UserApi {

    /**
     * areaCode, phone, bizType: sends a login captcha to the phone.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/captcha")
    Observable<String> sendCaptcha(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);

    /**
     * areaCode, phone, phoneCaptcha, bizType: signs in with the captcha.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/login")
    Observable<LoginBean> login(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);

    /**
     * token, bizType: signs in with a carrier one-tap token.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/altLogin")
    Observable<LoginBean> altLogin(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);

    /**
     * refreshToken, bizType: issues a new access token.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/refreshToken")
    Observable<LoginBean> refreshToken(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);

    /**
     * refreshToken, bizType: ends the session.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/logout")
    Observable<String> logout(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);

    /**
     * The only call with neither a form nor a map. It takes just the host and answers with the
     * profile of whoever the token header names.
     */
    @GET("{host}/v1/passport/userInfo")
    Observable<UserInfo> getUserInfo(@Path(value = "host", encoded = true) String host);

    /**
     * areaCode, phone, mode (1 bind, 2 unbind, 3 bind a new phone): sends the captcha for
     * binding or unbinding the phone.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/phone/captcha")
    Observable<String> sendPhoneCaptcha(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);

    /**
     * areaCode, phone, captcha, mode: binds or unbinds the phone when the captcha matches.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/phone/verify")
    Observable<String> verifyPhoneCaptcha(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);

    /**
     * unionType (WEIXIN, QQ, WEIBO): unbinds the third-party account, answers the accounts.
     */
    @FormUrlEncoded
    @POST("{host}/v1/passport/union/unbind")
    Observable<List<Member>> unbindUnion(@Path(value = "host", encoded = true) String host, @FieldMap Map<String, String> data);
}
