/*
 * Four events of the signed-in user: login, logout, new user info, and a failed user-info fetch;
 * DefaultUserStateInterface spreads them over simpler hooks.
 */
package com.evmeto.sdk.user.callback;

import com.evmeto.sdk.user.bean.UserInfo;

/**
 * Listener of the signed-in user, registered with UserProxy.addUserStateListener.
 */
public interface UserStateInterface {

    /**
     * @param special true when the login type was Constants.SPECIAL_TOKEN
     */
    void onLogin(boolean special);

    void onLogout();

    void onUserInfoChanged(UserInfo info);

    void onUserInfoFailed();
}
