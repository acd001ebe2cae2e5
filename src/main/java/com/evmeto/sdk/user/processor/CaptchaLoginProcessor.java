/*
 * Signs in with a phone number and an SMS captcha. requestCaptcha() and start() each send
 * areaCode, phone and Constants.BIZ_TYPE through LoginHelper, and start() adds the captcha set by
 * setCaptchaCode(). Captcha results go to the CaptchaCallback and login results to the inherited
 * LoginCallback.
 */
package com.evmeto.sdk.user.processor;

import android.content.Context;

import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.user.Constants;
import com.evmeto.sdk.user.LoginHelper;
import com.evmeto.sdk.user.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone + SMS captcha login: requestCaptcha() has the captcha sent to the phone, then
 * setCaptchaCode() and start() sign in with it.
 */
public class CaptchaLoginProcessor extends LoginProcessor {

    public String areaCode;
    public String phone;
    public String captchaCode;
    public CaptchaCallback captchaCallback;

    /**
     * LoginCallback here resolves to the nested LoginProcessor.LoginCallback inherited from the
     * superclass, not to the interface in the callback package.
     */
    public CaptchaLoginProcessor(Context context, String areaCode, String phone, LoginCallback loginCallback, CaptchaCallback captchaCallback) {
        super(context, loginCallback);
        this.areaCode = areaCode;
        this.phone = phone;
        this.captchaCallback = captchaCallback;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public void requestCaptcha() {
        Map<String, String> data = new HashMap<>();
        data.put("areaCode", areaCode);
        data.put("phone", phone);
        data.put("bizType", Constants.BIZ_TYPE);
        // Both requests store into the one subscription field, so cancel() stops only the more
        // recent of them.
        subscription = LoginHelper.getInstance().requestCaptchaCode(data).subscribe(new APISubscriber<String>() {
            @Override
            public void onFailure(int code, String msg, Throwable e) {
                if (captchaCallback != null) {
                    captchaCallback.onCaptchaFailed(code, msg);
                }
            }

            @Override
            public void onNext(String result) {
                if (captchaCallback != null) {
                    captchaCallback.onCaptchaSuccess();
                }
            }
        });
    }

    @Override
    public void start() {
        // Final because the anonymous subscriber passes this very map to notifySuccess(), which
        // hands it to onLoginSuccess as the login parameters.
        final Map<String, String> data = new HashMap<>();
        data.put("areaCode", areaCode);
        data.put("phone", phone);
        // Sent as null when setCaptchaCode() has not been called.
        data.put("phoneCaptcha", captchaCode);
        data.put("bizType", Constants.BIZ_TYPE);
        subscription = LoginHelper.getInstance().requestLogin(data, null).subscribe(new APISubscriber<LoginBean>() {
            @Override
            public void onFailure(int code, String msg, Throwable e) {
                notifyFailed(code, msg);
            }

            @Override
            public void onNext(LoginBean bean) {
                notifySuccess(bean, data);
            }
        });
    }

    /**
     * Separate from LoginCallback; only requestCaptcha() reports here.
     */
    public interface CaptchaCallback {

        void onCaptchaSuccess();

        void onCaptchaFailed(int code, String msg);
    }
}
