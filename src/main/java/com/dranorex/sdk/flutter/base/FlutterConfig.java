/*
 * Abstract settings a host supplies to the Flutter layer: the application, app name, initial
 * route, log level and debug flag, plus a settable engine lifecycle listener.
 */
package com.dranorex.sdk.flutter.base;

import android.app.Application;

import com.evmeto.lib.huskar.base.PatchRedirect;

public abstract class FlutterConfig {
    public static PatchRedirect patchRedirect;
    public FlutterSingleton.EngineLifecycleListener engineLifecycleListener;

    public abstract Application getApplication();

    public abstract String getAppName();

    public abstract String getInitialRoute();

    public abstract int getLogLevel();

    public abstract boolean isDebug();
}
