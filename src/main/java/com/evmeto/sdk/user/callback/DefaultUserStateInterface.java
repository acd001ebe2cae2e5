/*
 * Turns each UserStateInterface event into calls to empty hooks, in a fixed order.
 * onLogin(boolean) calls onLogin(), onLoginStateChanged(true), onUserStateChanged(false) and then
 * onLoginFinish(true), without passing on the special flag. onLogout() calls the two state hooks
 * with false and true, and onUserInfoFailed() calls only onLoginFinish(false). A subclass that
 * overrides the four interface methods bypasses these hooks unless it calls super.
 */
package com.evmeto.sdk.user.callback;

import com.evmeto.sdk.user.bean.UserInfo;

/**
 * UserStateInterface with every event also handed to simpler hooks, so a listener overrides only
 * what it needs: onLogin() and onLoginStateChanged on login and logout, onUserStateChanged with
 * true when signed out, onUserInfoUpdate and onUserInfoUpdated on new user info, onLoginFinish
 * when a login ends, true after the user info has arrived, false when it could not be fetched.
 */
public abstract class DefaultUserStateInterface implements UserStateInterface {

    @Override
    public void onLogin(boolean special) {
        onLogin();
        onLoginStateChanged(true);
        onUserStateChanged(false);
        onLoginFinish(true);
    }

    @Override
    public void onLogout() {
        onLoginStateChanged(false);
        onUserStateChanged(true);
    }

    @Override
    public void onUserInfoChanged(UserInfo info) {
        onUserInfoUpdate(info);
        onUserInfoUpdated();
    }

    @Override
    public void onUserInfoFailed() {
        onLoginFinish(false);
    }

    public void onLogin() {
    }

    public void onLoginStateChanged(boolean isLogin) {
    }

    public void onUserStateChanged(boolean isOffline) {
    }

    public void onUserInfoUpdate(UserInfo info) {
    }

    public void onUserInfoUpdated() {
    }

    public void onLoginFinish(boolean logOn) {
    }
}
