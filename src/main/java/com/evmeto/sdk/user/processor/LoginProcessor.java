/*
 * Base of the ways to sign in. Subclasses implement start(), keep the running request in
 * subscription, and report through notifySuccess() or notifyFailed(), which forward to
 * loginCallback when one is set.
 */
package com.evmeto.sdk.user.processor;

import android.content.Context;

import com.evmeto.sdk.user.bean.LoginBean;

import java.util.Map;

import rx.Subscription;

/**
 * One way of signing in. LoginHelper keeps the current processor: start() runs the login,
 * cancel() drops the request in flight, resume() is called when the login page shows again.
 */
public abstract class LoginProcessor {

    public Context context;
    public LoginCallback loginCallback;
    /**
     * The request in flight, unsubscribed by cancel().
     */
    public Subscription subscription;

    public LoginProcessor(Context context, LoginCallback loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    public abstract void start();

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Unsubscribing a running rx Subscription stops its subscriber from receiving the result, so a
     * cancelled login reports neither success nor failure; the field is cleared either way.
     */
    public void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void resume() {
    }

    public void notifySuccess(LoginBean bean, Map<String, String> params) {
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(bean, params);
        }
    }

    /**
     * After setLoginCallback(null), both notify methods drop their results.
     */
    public void notifyFailed(int code, String msg) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(code, msg);
        }
    }

    public interface LoginCallback {

        /**
         * @param params the parameters of the login, for a third-party login also the account's
         *               profile ("name", "iconurl", "gender")
         */
        void onLoginSuccess(LoginBean bean, Map<String, String> params);

        void onLoginFailed(int code, String msg);
    }
}
