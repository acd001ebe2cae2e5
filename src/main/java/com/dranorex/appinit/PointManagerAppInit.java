/*
 * Each time this initialiser runs, it reports the app.start.start event through DYPointManager
 * with a fresh DotExt from obtain(), adding no fields here.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

/** Starts analytics, and reports the app start (the counterpart of HomeActivity.reportAppEnd). */
@AppInit(initKey = "point_manager_init")
public class PointManagerAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        DYPointManager.getInstance().report("app.start.start", DotExt.obtain());
    }
}
