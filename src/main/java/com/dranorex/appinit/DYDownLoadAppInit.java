/*
 * Registered under the dydownload_init key, this init entry passes the Application to
 * DYDownload.init and does nothing else.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.sdk.download.DYDownload;

@AppInit(initKey = "dydownload_init")
public class DYDownLoadAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        DYDownload.init(application);
    }
}
