/*
 * Opens Flutter pages by route path inside CustomFlutterActivity or a subclass, and passes results
 * back to the caller. openPage, openPageWithParams and openPageWithCallback all go through
 * tryOpenPage to openWhenReady. That method drops rapid double clicks, runs the preload step,
 * picks a per-path activity class from pageClassNames, and defers the launch until the event
 * channel is ready. launchFlutterActivity then builds the intent; from a live activity it starts
 * for a result and hands the HashMap that setFlutterResult stored to the Callback. The three path
 * tables start empty and are public static, so their lookups have no effect until they are
 * assigned.
 */
package com.dranorex.sdk.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.lib.util.MapUtils;
import com.evmeto.tribe.lib.util.UIUtils;
import com.evmeto.tribe.lib.util.activitylauncher.ActivityLauncher;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity;
import com.dranorex.sdk.flutter.base.FlutterSingleton;
import com.dranorex.sdk.flutter.base.FlutterViewContainerManager;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.dranorex.sdk.flutter.manager.FlutterActivityManager;
import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterPageManager {
    public static PatchRedirect patchRedirect;
    /**
     * Intent extra key shared by setFlutterResult, which writes it, and the launch callback, which
     * reads it.
     */
    public static final String FLUTTER_RESULT_KEY = "_flutter_result_";
    public static final String TAG = "FlutterBridge";

    /**
     * A path missing from this list only logs an error; the page is still opened.
     */
    public static List<String> registeredPaths = Collections.emptyList();
    /**
     * For paths in this list, FlutterActivityManager.finishActivitiesAtPath runs before the new
     * page opens.
     */
    public static List<String> preloadPaths = Collections.emptyList();
    /**
     * Maps a path to the fully qualified class name of a CustomFlutterActivity subclass to use
     * instead of the default class.
     */
    public static Map<String, String> pageClassNames = Collections.emptyMap();

    /**
     * Launches straight away, skipping the double-click, preload and readiness checks;
     * openWhenReady calls it once the channel sink is attached.
     */
    public static void startPage(Context context, String path, Map params, Class clazz, Callback callback) {
        if (PatchProxy.proxy(new Object[]{context, path, params, clazz, callback}, null, patchRedirect, true, 5423, new Class[]{Context.class, String.class, Map.class, Class.class, Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        launchFlutterActivity(context, path, params, clazz, callback);
    }

    public static boolean isCustomFlutterActivity(Context context) {
        return context instanceof CustomFlutterActivity;
    }

    /**
     * Returns false only if openWhenReady throws. A call dropped as a double click, or deferred
     * until ready, still returns true.
     */
    public static boolean tryOpenPage(Context context, String path, Map params, Callback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, path, params, callback}, null, patchRedirect, true, 5419, new Class[]{Context.class, String.class, Map.class, Callback.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return ((Boolean) proxy.result).booleanValue();
        }
        MasterLog.d(TAG, "flutter page path = " + path + ",params:" + params);
        try {
            openWhenReady(context, path, params, CustomFlutterActivity.class, callback);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void returnResult(Map result) {
        if (PatchProxy.proxy(new Object[]{result}, null, patchRedirect, true, 5415, new Class[]{Map.class}, Void.TYPE).isSupport) {
            return;
        }
        FlutterViewContainerManager flutterViewContainerManager = (FlutterViewContainerManager) FlutterSingleton.getInstance().containerManager();
        // result must be non-null, since its "result" entry is read directly; that inner map is
        // what the top container finishes with.
        flutterViewContainerManager.getCurrentTopRecord().getContainer().finishContainer((Map) result.get("result"));
    }

    public static void openPage(Context context, String path) {
        if (PatchProxy.proxy(new Object[]{context, path}, null, patchRedirect, true, 5416, new Class[]{Context.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // No params and no callback, so the opened page gets no result listener.
        openPageWithCallback(context, path, null, null);
    }

    public static void openPageWithParams(Context context, String path, Map params) {
        if (PatchProxy.proxy(new Object[]{context, path, params}, null, patchRedirect, true, 5417, new Class[]{Context.class, String.class, Map.class}, Void.TYPE).isSupport) {
            return;
        }
        openPageWithCallback(context, path, params, null);
    }

    public static void openPageWithCallback(Context context, String path, Map params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{context, path, params, callback}, null, patchRedirect, true, 5418, new Class[]{Context.class, String.class, Map.class, Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        tryOpenPage(context, path, params, callback);
    }

    /**
     * Always reports RESULT_OK. When result is null the intent has no extra, so the launch
     * callback passes null to its Callback.
     */
    public static void setFlutterResult(Activity activity, HashMap result) {
        if (PatchProxy.proxy(new Object[]{activity, result}, null, patchRedirect, true, 5422, new Class[]{Activity.class, HashMap.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent();
        if (result != null) {
            intent.putExtra(FLUTTER_RESULT_KEY, result);
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static void launchFlutterActivity(Context context, String path, Map params, Class<? extends CustomFlutterActivity> clazz, Callback callback) {
        if (PatchProxy.proxy(new Object[]{context, path, params, clazz, callback}, null, patchRedirect, true, 5421, new Class[]{Context.class, String.class, Map.class, Class.class, Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new DYFlutterActivity.NewEngineIntentBuilder(clazz)
                .url(path)
                .params(params)
                .backgroundMode(DYFlutterActivity.BackgroundMode.opaque).build(context);

        // Optional "animIn" and "animOut" entries in params select the transition animations for
        // the result-based launch.
        int animIn = MapUtils.Companion.getIntValue("animIn", params);
        int animOut = MapUtils.Companion.getIntValue("animOut", params);

        // Only a live, not destroyed, activity is started for a result. Any other context falls
        // through to a plain startActivity, and then the callback is never invoked.
        if (context instanceof Activity) {
            Activity activityContext = (Activity) context;
            if (!activityContext.isDestroyed()) {
                ActivityLauncher.fromActivity(activityContext).startForResultWithAnimation(intent, 0, new ActivityLauncher.Callback() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, patchRedirect, false, 5629, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // data is null when the page finished without setting a result, and in
                        // that case the callback is skipped entirely.
                        if (data != null) {
                            // The cast assumes the extra is a HashMap, which is what
                            // setFlutterResult writes.
                            HashMap result = (HashMap) data.getSerializableExtra(FLUTTER_RESULT_KEY);
                            MasterLog.d(TAG, "Intent result:" + result);
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    }
                }, animIn, animOut);
                // Returns here so the fallback startActivity below does not launch the page a
                // second time.
                return;
            }
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; a
        // destroyed activity also reaches this point but gets no flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWhenReady(final Context context, final String path, final Map params, Class<? extends CustomFlutterActivity> clazz, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{context, path, params, clazz, callback}, null, patchRedirect, true, 5420, new Class[]{Context.class, String.class, Map.class, Class.class, Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        // A second call inside the double-click window is dropped silently, and tryOpenPage still
        // reports true for it.
        if (UIUtils.isDoubleClick()) {
            return;
        }
        if (preloadPaths.contains(path)) {
            FlutterActivityManager.INSTANCE.finishActivitiesAtPath(path);
        }
        if (!registeredPaths.contains(path)) {
            MasterLog.e(TAG, path + " has not been registered");
        }

        // Replaces clazz only if the named class loads and extends CustomFlutterActivity. A
        // missing class prints a stack trace, and an unrelated class is ignored, so the default
        // class stays.
        if (pageClassNames.containsKey(path)) {
            String className = pageClassNames.get(path);
            try {
                Class<?> cls = Class.forName(className);
                if (CustomFlutterActivity.class.isAssignableFrom(cls)) {
                    clazz = (Class<? extends CustomFlutterActivity>) cls;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A final copy is needed so the anonymous callback below can capture the class that was
        // chosen.
        final Class targetClass = clazz;

        MasterLog.d(TAG, "flutter open");
        // When the channel is not ready, the launch waits for onSinkAttached and goes through
        // startPage; the page opens only if that callback fires.
        if (!FlutterEventChannelManager.getInstance().isReady()) {
            FlutterEventChannelManager.getInstance().addStatusCallback(new FlutterEventChannelManager.OnStatusCallback() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onSinkAttached() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5688, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    MasterLog.d(FlutterPageManager.TAG, "flutter onReady");
                    startPage(context, path, params, targetClass, callback);
                }
            });
        } else {
            MasterLog.d(TAG, "flutter open right now");
            launchFlutterActivity(context, path, params, targetClass, callback);
        }
    }

    /**
     * Receives the HashMap that the Flutter activity set through setFlutterResult, or null if it
     * set none.
     */
    public interface Callback {
        PatchRedirect patchRedirect = null;

        void onResult(HashMap result);

    }
}
