/*
 * Registers a user-state listener that, on every login or logout, posts EVENT_CODE_4 as a
 * tab-select event on the launch module's shared LaunchEventModel.
 */
package com.dranorex.appinit;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.LaunchEventModel;
import cn.dalroro.university.lib.launch.LaunchStoreOwner;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.sdk.user.callback.DefaultUserStateInterface;

/** Joins the user SDK to the app: a login or logout is told to the launch module's home shell. */
@AppInit(initKey = "app_user_init")
public class UserAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        UserKit.addUserStateListener(new DefaultUserStateInterface() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                // postValue works from any thread, so it does not matter which thread the user SDK
                // calls back on. If several posts arrive before the main thread handles them, only
                // the last is delivered.
                new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class)
                        .getTabSelectEvent().postValue(LaunchEventModel.EVENT_CODE_4);
            }
        });
    }
}
