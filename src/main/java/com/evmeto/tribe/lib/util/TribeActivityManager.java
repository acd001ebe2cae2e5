/*
 * Holds one weakly referenced current Activity behind a lazily created, synchronized singleton, so
 * other code can reach it without keeping it alive. setActivity records it, getActivity reads it
 * back, and isCurrentActivity compares against it.
 */
package com.evmeto.tribe.lib.util;

import android.app.Activity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.lang.ref.WeakReference;

public class TribeActivityManager {
    public static PatchRedirect patchRedirect;

    public WeakReference<Activity> activityRef;

    public static TribeActivityManager instance;

    public static synchronized TribeActivityManager getInstance() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6416, new Class[0], TribeActivityManager.class);
        if (result.isSupport) {
            return (TribeActivityManager) result.result;
        }

        // The instance is created on the first call; synchronizing on the class stops two threads
        // from creating two instances.
        if (instance == null) {
            instance = new TribeActivityManager();
        }

        return instance;
    }


    public synchronized Activity getActivity() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6417, new Class[0], Activity.class);
        if (result.isSupport) {
            return (Activity) result.result;
        }

        // Null before any setActivity call, and also once the activity has been garbage collected,
        // since only a weak reference is held.
        if (activityRef != null) {
            return activityRef.get();
        }

        return null;
    }

    public boolean isCurrentActivity(Activity activity){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 6419, new Class[]{Activity.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        // A null argument gives false, even when no activity is stored.
        if(activity == null){
            return false;
        }
        Activity currentActivity = getActivity();
        return activity.equals(currentActivity);
    }

    public synchronized void setActivity(Activity activity) {

        if (PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 6418, new Class[]{Activity.class}, Void.TYPE).isSupport) {
            return;
        }

        activityRef = new WeakReference<Activity>(activity);

    }
}
