/*
 * Registered under dyworkmanager_init, it sends DYWorkManager's log output to StepLog through a
 * Logger adapter that passes each tag and message on unchanged.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.Logger;

@AppInit(initKey = "dyworkmanager_init")
public class DYWorkManagerAppInit implements IAppInit {
    @Override
    public void init(Application application) {
        // This Logger is the workmanager package's interface, not the init API Logger used by
        // ConfigInitManager.
        DYWorkManager.setLogger(new Logger() {
            @Override
            public void log(String tag, String message) {
                StepLog.log(tag, message);
            }
        });
    }
}
