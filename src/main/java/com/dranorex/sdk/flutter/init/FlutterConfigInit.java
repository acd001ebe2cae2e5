/*
 * Wires the Flutter engine to the bridge at application start. init creates the shared
 * FlutterBridge, registers FlutterActivityManager's activity lifecycle callbacks, and hands
 * FlutterSingleton a config whose engine starts on ANY_ACTIVITY_CREATED. Channels are bound only
 * in the listener's onEngineCreated: the method channel routes dispatchInvocation and
 * dispatchEvent to the bridge, and the event channel attaches its sink to
 * FlutterEventChannelManager, which emitEvent writes into. Because bridge is set before the
 * listener reaches FlutterSingleton, getBridge() in the method handler is already filled when
 * calls arrive.
 */
package com.dranorex.sdk.flutter.init;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterConfigInit {
    public static PatchRedirect patchRedirect;
    public static final String TAG = "@@:DY_Flutter";
    public static final String APP_NAME= "com.example.campus";
    /**
     * Channel and method names are matched by string against the Dart side; CHANNEL_METHOD carries
     * requests, CHANNEL_EVENT carries the event stream.
     */
    public static final String CHANNEL_METHOD = "DYBridgeMethod";
    public static final String METHOD_INVOKE = "dispatchInvocation";
    public static final String CHANNEL_EVENT = "DYBridgeEvent";
    public static final String METHOD_EVENT = "dispatchEvent";
    /**
     * Null until init runs; the method-channel handler reads it through getBridge on every call.
     */
    public static FlutterBridge bridge;

    public static FlutterBridge getBridge() {
        return bridge;
    }

    public static void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, null, patchRedirect, true, 5498, new Class[]{Application.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.i(TAG, "init");
        bridge = new FlutterBridge();
        FlutterActivityManager.INSTANCE.registerLifecycleCallbacks(application);
        FlutterSingleton.EngineLifecycleListener lifecycleListener = new FlutterSingleton.EngineLifecycleListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onEngineCreated() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5414, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.d(FlutterConfigInit.TAG, "onEngineCreated");
                // Both channels are created on the engine's DartExecutor with this package's
                // StandardMethodCodec, so they exist only once an engine has been created; each
                // onEngineCreated binds a fresh handler.
                new MethodChannel(FlutterSingleton.getInstance().getEngine().getDartExecutor(), FlutterConfigInit.CHANNEL_METHOD, StandardMethodCodec.INSTANCE).setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
                        if (PatchProxy.proxy(new Object[]{methodCall, result}, this, patchRedirect, false, 5364, new Class[]{MethodCall.class, MethodChannel.Result.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // dispatchInvocation gets its reply through result; dispatchEvent is
                        // handed no result, and its outcome travels over the event channel
                        // instead; any other method name is answered with notImplemented.
                        if (methodCall.method.equals(FlutterConfigInit.METHOD_INVOKE)) {
                            FlutterConfigInit.getBridge().handleInvocation(methodCall, result);
                        } else if (methodCall.method.equals(FlutterConfigInit.METHOD_EVENT)) {
                            FlutterConfigInit.getBridge().handleEvent(methodCall);
                        } else {
                            result.notImplemented();
                        }
                    }
                });

                new EventChannel(FlutterSingleton.getInstance().getEngine().getDartExecutor(), FlutterConfigInit.CHANNEL_EVENT, StandardMethodCodec.INSTANCE).setStreamHandler(new EventChannel.StreamHandler() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onCancel(Object obj) {
                        if (PatchProxy.proxy(new Object[]{obj}, this, patchRedirect, false, 5512, new Class[]{Object.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // Cancelling the stream detaches the sink from FlutterEventChannelManager.
                        FlutterEventChannelManager.getInstance().detachEventSink();
                    }

                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        if (PatchProxy.proxy(new Object[]{arguments, events}, this, patchRedirect, false, 5511, new Class[]{Object.class, EventChannel.EventSink.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        MasterLog.i(FlutterConfigInit.TAG, "arguments:" + arguments + ",events:" + events);
                        // The sink is attached only when the listen argument's string form equals
                        // "dispatchEvent"; any other argument, including null, which becomes
                        // "null", is logged and otherwise ignored.
                        if (TextUtils.equals(String.valueOf(arguments), FlutterConfigInit.METHOD_EVENT)) {
                            FlutterEventChannelManager.getInstance().attachEventSink(events);
                        }
                    }
                });


            }

            @Override
            public void onEngineDestroyed() {
            }
        };

        // Debug mode follows DYEnvConfig.isDebug. The lifecycle listener above is what binds the
        // channels.
        FlutterConfig config = new FlutterSingleton.ConfigBuilder(application)
                .isDebug(DYEnvConfig.isDebug)
                .whenEngineStart(FlutterSingleton.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .lifecycleListener(lifecycleListener)
                .build();
        // Until FlutterSingleton reports an engine through onEngineCreated, neither channel has a
        // handler.
        FlutterSingleton.getInstance().init(config);
    }
}
