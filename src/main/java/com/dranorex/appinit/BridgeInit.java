package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.huskar.base.PatchRedirect;

public class BridgeInit implements IAppInit {

    public static PatchRedirect redirect;

    /**
     * Empty body: running this init has no side effects.
     */
    @Override
    public void init(Application application) {
    }

}
