/*
 * Sets up Flutter messaging at application start. a() creates a FlutterBridge, then takes one of
 * two paths: it configures the shared FlutterSingleton engine with a listener that opens the
 * DYBridgeMethod and DYBridgeEvent channels, or it starts and caches one FlutterEngine and opens
 * only the method channel on it. Calls whose call.a is dispatchInvocation go to bridge.e with
 * their result, dispatchEvent calls go to bridge.d, and any other call gets result.c(). Event
 * subscriptions hand their sink to FlutterEventChannelManager, and cancellations call its f(). The
 * handlers read the bridge field when a call arrives, so that field is state shared with every
 * handler.
 */
package com.dranorex.appinit;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.base.FlutterConfig;
import com.dranorex.sdk.flutter.base.FlutterSingleton;
import com.dranorex.sdk.flutter.base.StandardMethodCodec;
import com.dranorex.sdk.flutter.bridge.FlutterBridge;
import com.dranorex.sdk.flutter.manager.FlutterActivityManager;
import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Registers this initializer under the key flutter_init.
 */
@AppInit(initKey = "flutter_init")
public class FlutterConfigInit implements IAppInit {
    /**
     * Passed to PatchProxy.proxy in a(); each anonymous class below declares its own field of the
     * same name.
     */
    public static PatchRedirect patch$Redirect;

    public static final String TAG = "DY_Flutter";

    /**
     * Key under which the non-singleton path stores its engine in FlutterEngineCache; nothing uses
     * it when useEngineSingleton is true.
     */
    public static final String ENGINE_CACHE_KEY = "cn.dalroro.university";

    public static final String METHOD_CHANNEL_NAME = "DYBridgeMethod";
    public static final String METHOD_DISPATCH_INVOCATION = "dispatchInvocation";

    public static final String EVENT_CHANNEL_NAME = "DYBridgeEvent";

    /**
     * Only the singleton-path method handler matches this name, and the event stream handler
     * compares its arguments with the same text written as a literal.
     */
    public static final String METHOD_DISPATCH_EVENT = "dispatchEvent";
    /**
     * Replaced on every a() call; handlers read the field when a call arrives, not when they are
     * registered, so a new bridge takes over later calls.
     */
    public FlutterBridge bridge;

    // true: shared engine via FlutterSingleton; false: a single cached engine
    public boolean useEngineSingleton = true;


    /**
     * When PatchProxy.proxy reports isSupport, this returns at once and none of the setup below
     * runs. useEngineSingleton is read only here, so changing it after this call does not change
     * the path already taken.
     */
    @Override
    public void a(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, patch$Redirect, false, 1978, new Class[]{Application.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.i(TAG, "init");
        // Assigned before any handler is created, so no handler built during this call can see the
        // field unset.
        bridge = new FlutterBridge();

        // Runs on both paths, before the engine choice.
        FlutterActivityManager.f.h(application);

        if(useEngineSingleton){
            // Listener passed to the config builder below; its a() opens both channels on
            // FlutterSingleton.m().k().k(), and its b() does nothing.
            FlutterSingleton.EngineLifecycleListener lifecycleListener = new FlutterSingleton.EngineLifecycleListener() {
                public static PatchRedirect patch$Redirect;

                @Override
                public void a() {
                    if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2037, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }

                    new MethodChannel(
                            FlutterSingleton.m().k().k(),
                            METHOD_CHANNEL_NAME,
                            StandardMethodCodec.d)
                            .f(
                                    new MethodChannel.MethodCallHandler() {
                                        public static PatchRedirect patch$Redirect;

                                        @Override
                                        public void a(
                                                @NonNull MethodCall call,
                                                @NonNull MethodChannel.Result result) {
                                            // As in every method here, a supported proxy result
                                            // skips the body, so this handler then neither
                                            // dispatches the call nor answers it.
                                            if (PatchProxy.proxy(
                                                    new Object[]{call, result},
                                                    this,
                                                    patch$Redirect,
                                                    false,
                                                    2025,
                                                    new Class[]{
                                                            MethodCall.class,
                                                            MethodChannel.Result.class
                                                    },
                                                    Void.TYPE).isSupport) {
                                                return;
                                            }
                                            // Names must match exactly, case included; bridge.d
                                            // receives only the call, not the result object.
                                            if (call.a.equals(METHOD_DISPATCH_INVOCATION)) {
                                                bridge.e(call, result);
                                            } else if (call.a.equals(METHOD_DISPATCH_EVENT)) {
                                                bridge.d(call);
                                            } else {
                                                // Any other name, for example "foo", ends here with
                                                // result.c().
                                                result.c();
                                            }
                                        }
                                    });

                    // Built on the same object and with the same codec as the method channel
                    // above.
                    new EventChannel(
                            FlutterSingleton.m().k().k(),
                            EVENT_CHANNEL_NAME,
                            StandardMethodCodec.d)
                            .d(
                                    new EventChannel.StreamHandler() {
                                        public static PatchRedirect patch$Redirect;

                                        @Override
                                        public void a(
                                                Object arguments, EventChannel.EventSink events) {
                                            if (PatchProxy.proxy(
                                                    new Object[]{arguments, events},
                                                    this,
                                                    patch$Redirect,
                                                    false,
                                                    1995,
                                                    new Class[]{
                                                            Object.class, EventChannel.EventSink.class
                                                    },
                                                    Void.TYPE).isSupport) {
                                                return;
                                            }
                                            MasterLog.i(
                                                    TAG,
                                                    "arguments:" + arguments + ",events:" + events);
                                            // String.valueOf turns null arguments into "null", so
                                            // only arguments whose string form is exactly
                                            // dispatchEvent hand the sink over; any other
                                            // subscription is only logged.
                                            if (TextUtils.equals(
                                                    String.valueOf(arguments), "dispatchEvent")) {
                                                FlutterEventChannelManager.a().d(events);
                                            }
                                        }

                                        @Override
                                        public void b(Object arguments) {
                                            if (PatchProxy.proxy(
                                                    new Object[]{arguments},
                                                    this,
                                                    patch$Redirect,
                                                    false,
                                                    1996,
                                                    new Class[]{Object.class},
                                                    Void.TYPE).isSupport) {
                                                return;
                                            }
                                            // Runs for every cancellation whatever the arguments,
                                            // unlike the check in a().
                                            FlutterEventChannelManager.a().f();
                                        }
                                    });
                }

                @Override
                public void b() {
                }
            };

            // The builder receives the debug flag, texture render mode, ConfigBuilder.k and the
            // listener, and g() produces the config; the listener is the only place this path
            // opens its channels, so it must be set here.
            FlutterConfig config = new FlutterSingleton.ConfigBuilder(application)
                    .h(DYEnvConfig.isDebug)
                    .j(RenderMode.texture)
                    .k(FlutterSingleton.ConfigBuilder.k)
                    .i(lifecycleListener)
                    .g();
            // Hands the finished config to the singleton; this method opens no channels itself on
            // this path.
            FlutterSingleton.m().l(config);
        }else {

            // Second path: a single engine built from the application context.
            FlutterEngine flutterEngine = new FlutterEngine(application.getApplicationContext());
            // Dart entrypoint setup runs on flutterEngine.k(), the same object the method channel
            // below is built on.
            flutterEngine.k()
                    .h(DartExecutor.DartEntrypoint.a());

            // Puts the engine in FlutterEngineCache under ENGINE_CACHE_KEY, the only use of that
            // constant.
            FlutterEngineCache.c()
                    .d(ENGINE_CACHE_KEY, flutterEngine);

            // Only the method channel is opened on this path; no EventChannel is registered, so
            // FlutterEventChannelManager never gets a sink here.
            new MethodChannel(
                    flutterEngine.k(),
                    METHOD_CHANNEL_NAME,
                    StandardMethodCodec.d)
                    .f(
                            new MethodChannel.MethodCallHandler() {
                                public static PatchRedirect patch$Redirect;

                                @Override
                                public void a(
                                        MethodCall call,
                                        MethodChannel.Result result) {
                                    if (PatchProxy.proxy(
                                            new Object[]{call, result},
                                            this,
                                            patch$Redirect,
                                            false,
                                            2055,
                                            new Class[]{
                                                    MethodCall.class,
                                                    MethodChannel.Result.class
                                            },
                                            Void.TYPE).isSupport) {
                                        return;
                                    }

                                    // Unlike the singleton handler, this one does not match
                                    // dispatchEvent; such calls fall through to result.c().
                                    if (call.a.equals(METHOD_DISPATCH_INVOCATION)) {
                                        bridge.e(call, result);
                                    } else {
                                        result.c();
                                    }
                                }
                            });
        }
    }
}
