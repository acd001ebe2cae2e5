package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

@AppInit(initKey = "loadappconfig_init")
public class LoadConfigAppInit implements IAppInit {
    public static PatchRedirect patchRedirect;

    @Override
    public void init(Application application) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{application}, this, patchRedirect, false, 3556, new Class[]{Application.class}, Void.TYPE);
        if (patchProxyResult.isSupport) {
            return;
        }
        // Starts the config loading of ConfigInitManager's singleton: its stages follow the time sync.
        ConfigInitManager.getInstance().startTimeSync();
    }
}
