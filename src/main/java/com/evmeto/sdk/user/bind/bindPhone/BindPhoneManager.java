/*
 * Sends and checks SMS captchas for binding, unbinding or replacing the user's phone. setPhone()
 * stores the area code, number, mode and callback in fields. sendCaptcha() and verifyCaptcha()
 * each build a fresh parameter map from those fields, call UserApi on Constants.HOST and report to
 * the stored callback. A successful verification triggers UserProxy.refreshUserInfo() before the
 * callback hears of it.
 */
package com.evmeto.sdk.user.bind.bindPhone;

import android.content.Context;

import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.user.Constants;
import com.evmeto.sdk.user.UserProxy;
import com.evmeto.sdk.user.api.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds, unbinds or changes the phone of the signed-in user with an SMS captcha: setPhone(),
 * then sendCaptcha(), then verifyCaptcha() with the code the user received.
 */
public class BindPhoneManager {

    /**
     * Values of mode, which buildParams() sends as their decimal text, so MODE_BIND_NEW becomes
     * "3".
     */
    public static final int MODE_BIND = 1;
    public static final int MODE_UNBIND = 2;
    public static final int MODE_BIND_NEW = 3;

    public Context context;
    public String areaCode;
    public String phone;
    public int mode;
    /**
     * Read when a response arrives, not when the request starts, so a callback replaced or set to
     * null in between gets or drops the result.
     */
    public ICaptchaCallback callback;

    public BindPhoneManager(Context context) {
        this.context = context;
    }

    public void setPhone(String areaCode, String phone, int mode, ICaptchaCallback callback) {
        this.areaCode = areaCode;
        this.phone = phone;
        this.mode = mode;
        this.callback = callback;
    }

    public void sendCaptcha() {
        // Uses whatever setPhone() stored last; before any setPhone() call the area code and phone
        // are null and mode is sent as "0".
        ServiceGenerator.create(UserApi.class).sendPhoneCaptcha(Constants.HOST, buildParams()).subscribe(new APISubscriber<String>() {
            @Override
            public void onFailure(int code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onSendFailed(code, msg);
                }
            }

            @Override
            public void onNext(String result) {
                if (callback != null) {
                    callback.onSendSuccess();
                }
            }
        });
    }

    /**
     * On success the user info is fetched again, so listeners see the new phone.
     */
    public void verifyCaptcha(String captcha) {
        Map<String, String> params = buildParams();
        params.put("captcha", captcha);
        ServiceGenerator.create(UserApi.class).verifyPhoneCaptcha(Constants.HOST, params).subscribe(new APISubscriber<String>() {
            @Override
            public void onFailure(int code, String msg, Throwable e) {
                if (callback != null) {
                    callback.onVerifyFailed(code, msg);
                }
            }

            @Override
            public void onNext(String result) {
                // Runs before the callback, so the refresh has already been requested when
                // onVerifySuccess fires.
                UserProxy.refreshUserInfo();
                if (callback != null) {
                    callback.onVerifySuccess(result);
                }
            }
        });
    }

    /**
     * A new map on each call, so the "captcha" key that verifyCaptcha() adds never reaches a later
     * sendCaptcha().
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("mode", String.valueOf(mode));
        return params;
    }

    public interface ICaptchaCallback {

        void onSendFailed(int code, String msg);

        void onSendSuccess();

        void onVerifyFailed(int code, String msg);

        void onVerifySuccess(String result);
    }
}
