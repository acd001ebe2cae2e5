package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.bridge.DYBridge;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.orhanobut.logger.MasterLog;

public class BridgeInit implements IAppInit {

    public static PatchRedirect redirect;

    /**
     * The bridge handler classes: a call "Module.method" from a WebView page (DYBridge JS object)
     * or a Flutter page is answered by the handler whose simple class name is Module.
     */
    public static final String[] HANDLERS = {
            "com.dalroro.sdk.bridge.Account",
            "com.dalroro.sdk.bridge.Album",
            "com.dalroro.sdk.bridge.IM",
            "com.dalroro.sdk.bridge.MediaPlayer",
            "com.dalroro.sdk.bridge.Request",
            "com.dalroro.sdk.bridge.Router",
            "com.dalroro.sdk.bridge.Share",
            "com.dalroro.sdk.bridge.Storage",
            "com.dalroro.sdk.bridge.System",
            "com.dalroro.sdk.bridge.Tracker",
            "com.dalroro.sdk.bridge.User",
            "com.dalroro.sdk.bridge.WebView",
            "com.dalroro.sdk.bridge.Widget",
            "com.evmeto.module.bridge.AppLaunch",
            "com.evmeto.module.bridge.Home",
            "com.evmeto.module.bridge.Like",
            "com.evmeto.module.bridge.Push",
            "com.evmeto.module.bridge.Search",
            "com.evmeto.module.bridge.Task",
            "com.evmeto.module.bridge.UGC",
    };

    /**
     * Registers every handler for all bridges. A handler class that is not in this build is
     * logged and skipped; calls to its module then answer "no handler".
     */
    @Override
    public void init(Application application) {
        for (String name : HANDLERS) {
            try {
                DYBridge.getGlobalMsgHandler().registerHandler(Class.forName(name));
            } catch (ClassNotFoundException e) {
                MasterLog.w("BridgeInit", "bridge handler not in this build: " + name);
            }
        }
    }

}
