/*
 * Runs at app start as the im_init step: when the chat switch is on, it initialises IMKit, logs
 * the current user in if the SDK came up, and then follows login state changes for the rest of the
 * process. A VivoPushException from init is logged and does not stop the SDK check that follows.
 */
package com.dranorex.im.appinit;

import android.app.Application;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dranorex.im.IMKit;
import com.dranorex.im.base.IMKitCallBack;
import com.dranorex.im.config.IMKitConfigs;
import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.sdk.user.viewmodel.LoginEvent;
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner;
import com.tencent.imsdk.TIMManager;
import com.vivo.push.util.VivoPushException;

/**
 * IM初始化：初始化IM实例并注册厂商推送，已登录的用户随后登录IM，之后随用户登录、登出而登录、登出IM
 */
@AppInit(initKey = "im_init")
public class IMAppinit implements IAppInit {
    private static final String TAG = "IMAppinit";
    // NOTE IM sdk appid, a placeholder like the vendor push keys in IMKit
    private static final int SDK_APP_ID = 0;

    @Override
    public void init(Application application) {
        // With the switch off nothing is initialised, so the login observer is never registered
        // either.
        if (!IMKit.isChatSwitchOn()) {
            StepLog.log(TAG, "im chat switch off");
            return;
        }
        try {
            IMKit.init(application, SDK_APP_ID, new IMKitConfigs());
        } catch (VivoPushException e) {
            StepLog.log(TAG, "vivo push init error:" + e.getMessage());
        }
        // Without the SDK's native library init fails and the IM stays off.
        if (!TIMManager.getInstance().isInited()) {
            return;
        }
        // One callback object is shared by the first login and every later one, and it only logs.
        final IMKitCallBack loginCallBack = new IMKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                StepLog.log(TAG, "im login succ");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                StepLog.log(TAG, "im login error:" + errCode + " " + errMsg);
            }
        };
        IMKit.loginCurrentUser(loginCallBack);
        // Login state 0 (login) logs the new user in to IM at once, 1 (logout) logs IM out.
        new ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent.class).getLoginState().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer loginState) {
                // Calling equals on a boxed constant keeps a null state from unboxing; null and
                // any value other than 0 or 1 are ignored.
                if (Integer.valueOf(0).equals(loginState)) {
                    IMKit.loginCurrentUser(loginCallBack);
                } else if (Integer.valueOf(1).equals(loginState)) {
                    IMKit.logout();
                }
            }
        });
    }
}
