/*
 * Initialises MMKV with the application and logs the root directory it returns.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dylog.log.StepLog;
import com.tencent.mmkv.MMKV;

/**
 * Starts MMKV, which some screens use directly. MMKV is a native library: on a host that cannot
 * load it (a desktop JVM) this is logged and MMKV stays unavailable; DYKV does not depend on it.
 */
@AppInit(initKey = "mmkv_init")
public class MMKVAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        try {
            StepLog.log("MMKVAppInit", "root " + MMKV.initialize(application));
        } catch (UnsatisfiedLinkError e) {
            StepLog.log("MMKVAppInit", "MMKV not available: " + e.getMessage());
        }
    }
}
