/*
 * Hooks activity lifecycle callbacks at app start. It counts started activities, and when the
 * count leaves or returns to zero it writes the new state into two shared lifecycle view models
 * and calls every registered OnAppLifeCallback. It also records each resumed activity as the
 * current one, and sends jump-to-launch requests to the launcher screen. The callback list and the
 * counter are static, so an instance that only serves IModuleLaunchProvider shares registrations
 * with the instance that ran init.
 */
package com.dranorex.appinit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.TribeLauncherActivity;
import cn.dalroro.university.lib.launch.lifecycle.LifecycleStoreOwner;
import cn.dalroro.university.lib.launch.lifecycle.LifecycleViewModel;

import com.dranorex.AppLifecycleViewModel;
import com.dranorex.AppStoreOwner;
import com.dranorex.OnAppLifeCallback;
import com.dranorex.api.launch.OnlineVersionDetailBean;
import com.dranorex.api.launch.api.IModuleLaunchProvider;
import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.tribe.lib.util.TribeActivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Launch module start-up: sends a screen opened before the launcher back to the launcher, keeps
 * the resumed screen as the current one (TribeActivityManager), and
 * serves IModuleLaunchProvider (the router makes its own instance; the callbacks are
 * shared), which tells registered callbacks when the app comes to the
 * foreground or goes to the background.
 */
@Route
@AppInit(initKey = "launch_init")
public class LaunchInit implements IAppInit, IModuleLaunchProvider {

    /**
     * Copy-on-write lets a callback register or unregister while onAppStateChanged is looping,
     * without a ConcurrentModificationException; such changes apply from the next notification.
     */
    private static final List<OnAppLifeCallback> lifeCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Only changed inside activity lifecycle callbacks, which run on the main thread.
     */
    private static int startedActivities;

    @Override
    public void init(Application application) {
        SoraActivity.setJumpToLaunchListener(activity -> TribeLauncherActivity.start(activity));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment tests the old value. Only the first start, from 0 to 1,
                // reports foreground; a second activity starting, from 1 to 2, reports nothing.
                if (startedActivities++ == 0) {
                    onAppStateChanged(AppLifecycleViewModel.STATE_FOREGROUND);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement tests the new value, so only the last stop, from 1 to 0,
                // reports background. When the user moves between activities, the new one starts
                // before the old one stops, so the count does not drop to 0 in between.
                if (--startedActivities == 0) {
                    onAppStateChanged(AppLifecycleViewModel.STATE_BACKGROUND);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                TribeActivityManager.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void onAppStateChanged(int state) {
        // setValue must run on the main thread, which is where lifecycle callbacks run. Both view
        // models get the new state before any callback is told.
        new ViewModelProvider(AppStoreOwner.instance).get(AppLifecycleViewModel.class).liveState.setValue(state);
        new ViewModelProvider(LifecycleStoreOwner.INSTANCE).get(LifecycleViewModel.class).getState().setValue(state);
        for (OnAppLifeCallback callback : lifeCallbacks) {
            if (state == AppLifecycleViewModel.STATE_FOREGROUND) {
                callback.onAppForeground();
            } else {
                callback.onAppBackground();
            }
        }
    }

    @Override
    public void registerLifeCallback(OnAppLifeCallback callback) {
        // A callback already in the list is not added again, so it is told only once per change.
        if (!lifeCallbacks.contains(callback)) {
            lifeCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterLifeCallback(OnAppLifeCallback callback) {
        lifeCallbacks.remove(callback);
    }

    @Override
    public OnlineVersionDetailBean getOnlineVersionDetail() {
        return OnlineVersionInit.Companion.getOnlineVersionDetail();
    }
}
