/*
 * Registers a start-up task under the key "dyview_init" whose only work is a debug log naming the
 * application's package.
 */
package com.evmeto.tribe.module.usercenter.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.orhanobut.logger.MasterLog;

/**
 * Start-up task of the user-center views (help pages: network helper and network setting).
 * Those pages build their views from their layouts when they open and keep no state across
 * starts, so nothing is prepared ahead; the task only records that the module is ready.
 */
@AppInit(initKey = "dyview_init")
public class DYViewAppInit implements IAppInit {
    public static final String TAG = "DYViewAppInit";

    @Override
    public void init(Application application) {
        // Touches no shared state; the log line is its only effect.
        MasterLog.d(TAG, "user center views ready in " + application.getPackageName());
    }
}
