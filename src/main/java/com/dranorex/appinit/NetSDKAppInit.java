/*
 * Configures the network SDK with the package name as the app name, the debug flag from
 * DYEnvConfig, and a provider the SDK asks for the token and the device id.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.sdk.net.NetInitHelper;
import com.evmeto.sdk.net.RuntimeDataProvider;
import com.evmeto.sdk.net.SdkNetConfigParam;
import com.evmeto.sdk.user.UserInfoManager;

/** Starts the network SDK: every request carries the signed-in user's token and the device id. */
@AppInit(initKey = "netsdk_init")
public class NetSDKAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        SdkNetConfigParam param = new SdkNetConfigParam();
        param.appName = application.getPackageName();
        // The provider is asked for values instead of being given them, so each request reads the
        // current user's token, and a login after start-up is picked up without initialising
        // again.
        param.runtimeDataProvider = new RuntimeDataProvider() {
            @Override
            public String getToken() {
                return UserInfoManager.getInstance().getToken();
            }

            @Override
            public String getDeviceId() {
                return DYUUIDUtils.getDeviceId();
            }
        };
        NetInitHelper.init(application, DYEnvConfig.isDebug, param);
    }
}
