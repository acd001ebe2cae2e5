/*
 * Registered under the crashhandler_init key, it passes the Application to the CrashHandler
 * singleton, which then becomes the default uncaught exception handler.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;

@AppInit(initKey = "crashhandler_init")
public class CrashHandlerAppInit implements IAppInit {
    @Override
    public void init(Application application) {
        CrashHandler.getInstance().init(application);
    }
}
