// Stand-in for the Umeng one-tap login SDK's UMVerifyHelper (not served): no carrier gateway can be
// reached, so the environment check and every token request fail, and the app falls back to
// captcha login.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    /** The code the SDK reports when the device cannot use one-tap login. */
    public static final String CODE_ENV_UNAVAILABLE = "600008";
    private static final String UNAVAILABLE = "{\"code\":\"" + CODE_ENV_UNAVAILABLE
            + "\",\"msg\":\"one-tap login unavailable\"}";

    private UMTokenResultListener checkListener;
    private UMTokenResultListener authListener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.checkListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void checkEnvAvailable(int type) {
        if (checkListener != null) {
            checkListener.onTokenFailed(UNAVAILABLE);
        }
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed("", UNAVAILABLE);
        }
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.authListener = listener;
    }

    /**
     * Shows no login page, unlike the SDK, and reports failure at once, so the UI setters and
     * quitLoginPage do nothing.
     */
    public void getLoginToken(Context context, int timeout) {
        if (authListener != null) {
            authListener.onTokenFailed(UNAVAILABLE);
        }
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }
}
