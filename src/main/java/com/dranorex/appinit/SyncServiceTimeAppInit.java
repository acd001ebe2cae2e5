/*
 * Passes DYNetTime.fetchServerTime a callback that logs the resulting offset from getDiffTime;
 * nothing else here reads the result.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.sdk.net.DYNetTime;

/** Fetches the server time once at start, so DYNetTime can give server time from local time. */
@AppInit(initKey = "sync_service_time_init")
public class SyncServiceTimeAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        DYNetTime.fetchServerTime(() -> StepLog.log("SyncServiceTimeAppInit", "diff time " + DYNetTime.getDiffTime()));
    }
}
