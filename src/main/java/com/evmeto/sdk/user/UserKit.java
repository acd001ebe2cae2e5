/*
 * A static front for the user SDK. Every method forwards to a UserProxy call with the same
 * arguments, and the class holds no state of its own. Some methods are second names for others,
 * such as register and unregister for the listeners, and updateUserInfo chooses between two
 * UserProxy calls depending on null.
 */
package com.evmeto.sdk.user;

import android.content.Context;

import com.evmeto.sdk.user.bean.UserInfo;
import com.evmeto.sdk.user.callback.Callback;
import com.evmeto.sdk.user.callback.DefaultUserStateInterface;
import com.evmeto.sdk.user.callback.LoginCallback;
import com.evmeto.sdk.user.processor.CaptchaLoginProcessor;
import com.evmeto.sdk.user.processor.LoginProcessor;

import java.util.Map;

/**
 * What pages and bridge handlers call of the user SDK; it hands each call on to UserProxy.
 */
public class UserKit {

    public static void addUserStateListener(DefaultUserStateInterface listener) {
        UserProxy.addUserStateListener(listener);
    }

    public static void removeUserStateListener(DefaultUserStateInterface listener) {
        UserProxy.removeUserStateListener(listener);
    }

    /**
     * The same call as addUserStateListener under another name.
     */
    public static void registerUserStateListener(DefaultUserStateInterface listener) {
        addUserStateListener(listener);
    }

    public static void unregisterUserStateListener(DefaultUserStateInterface listener) {
        removeUserStateListener(listener);
    }

    /**
     * With null the user info is fetched again from the server (saved, listeners told); with an
     * info already saved by the caller the listeners are told of it.
     */
    public static void updateUserInfo(UserInfo userInfo) {
        // null selects a server fetch. Any other value is passed on as the new info and is not
        // saved here.
        if (userInfo == null) {
            UserProxy.refreshUserInfo();
        } else {
            UserProxy.notifyUserInfoChanged(userInfo);
        }
    }

    /**
     * Goes to fetchUserInfo with the caller's callback, unlike updateUserInfo(null), which calls
     * refreshUserInfo with none.
     */
    public static void refreshUserInfo(Callback<UserInfo> callback) {
        UserProxy.fetchUserInfo(callback);
    }

    public static void logout() {
        UserProxy.logout();
    }

    /**
     * Sends the login captcha (areaCode, phone).
     */
    public static void sendLoginCaptcha(Context context, Map<String, String> params, CaptchaLoginProcessor.CaptchaCallback callback) {
        UserProxy.loginWithCaptcha(context, params, callback);
    }

    /**
     * Signs in with the captcha sent by sendLoginCaptcha (phoneCaptcha).
     */
    public static void loginByCaptcha(Context context, Map<String, String> params, LoginProcessor.LoginCallback callback) {
        UserProxy.login(context, params, callback);
    }

    /**
     * Signs in at the login endpoint with the given parameters alone.
     */
    public static void loginByPhone(Map<String, String> params, LoginCallback callback) {
        // The second argument is passed as null, and no Context is needed.
        UserProxy.loginWithToken(params, null, callback);
    }

    /**
     * Signs in with a third-party account (unionType "0" WeChat, "1" QQ, "2" Weibo).
     */
    public static void loginByUnion(Context context, Map<String, String> params, LoginProcessor.LoginCallback callback) {
        UserProxy.loginWithOtherChannel(context, params, callback);
    }

    /**
     * The login page shows again: the login in progress goes on.
     */
    public static void onActivityResume() {
        UserProxy.unbindLoginService();
    }

    /**
     * The login page is gone: the login in progress is dropped.
     */
    public static void onActivityDestroy() {
        UserProxy.bindLoginService();
    }
}
