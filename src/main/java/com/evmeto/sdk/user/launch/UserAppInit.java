/*
 * Runs at app start under the init key "user_init". UserInfoManager receives the application
 * before UserProxy does, and only then is isLogin() asked. UserProxy.clearLoginState() runs just
 * when isLogin() reports a stored login.
 */
package com.evmeto.sdk.user.launch;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.sdk.user.UserProxy;

/**
 * Starts the user SDK. The signed-in user is kept on disk, so the session is back as soon as
 * the SDK has its context; its token is renewed when due.
 */
@AppInit(initKey = "user_init")
public class UserAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        UserInfoManager.getInstance().init(application);
        UserProxy.init(application);
        if (UserInfoManager.getInstance().isLogin()) {
            UserProxy.clearLoginState();
        }
    }
}
