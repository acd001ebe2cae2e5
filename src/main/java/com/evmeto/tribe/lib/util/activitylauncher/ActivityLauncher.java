/*
 * Starts an activity for result and delivers the result to a callback instead of the caller's
 * onActivityResult. Construction finds or adds a headless fragment tagged ActivityLauncher in the
 * host's fragment manager: a framework RouterFragment for a plain Activity, or an androidx
 * RouterFragmentV4 for a FragmentActivity. Each start call forwards to that fragment, which
 * registers the callback under the request code and starts the activity from itself. Because the
 * fragment is looked up by tag, several launchers on one activity share one fragment and its
 * callback map.
 */
package com.evmeto.tribe.lib.util.activitylauncher;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

/**
 * Description easy to start activity for result
 */

public class ActivityLauncher {
    public static PatchRedirect patchRedirect;
    /**
     * Used as the source context for the explicit intent in startForResultTo.
     */
    public Context context;
    public static final String TAG = "ActivityLauncher";
    /**
     * Only one of fragment and supportFragment is assigned, chosen by which constructor overload
     * runs; the other stays null.
     */
    public RouterFragment fragment;
    public RouterFragmentV4 supportFragment;

    /**
     * Java picks the constructor overload by static type, so an Activity-typed argument takes the
     * framework-fragment path even when the object is a FragmentActivity.
     */
    public static ActivityLauncher fromActivity(Activity context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6462, new Class[]{Activity.class}, ActivityLauncher.class);
        if (patchProxyResult.isSupport) {
            return (ActivityLauncher) patchProxyResult.result;
        }
        return new ActivityLauncher(context);
    }

    public static ActivityLauncher fromFragment(Fragment fragment) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{fragment}, null, patchRedirect, true, 6460, new Class[]{Fragment.class}, ActivityLauncher.class);
        if (patchProxyResult.isSupport) {
            return (ActivityLauncher) patchProxyResult.result;
        }
        // Routes through the fragment's host activity, not the fragment itself; requireActivity
        // throws if the fragment is not attached.
        return fromSupportActivity(fragment.requireActivity());
    }

    public static ActivityLauncher fromSupportActivity(FragmentActivity activity) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 6461, new Class[]{FragmentActivity.class}, ActivityLauncher.class);
        if (patchProxyResult.isSupport) {
            return (ActivityLauncher) patchProxyResult.result;
        }
        return new ActivityLauncher(activity);
    }

    public ActivityLauncher(Activity context) {
        this.context = context;
        fragment = getOrAddFragment(context);
    }

    public ActivityLauncher(FragmentActivity context) {
        this.context = context;
        supportFragment = getOrAddSupportFragment(context);
    }

    private RouterFragmentV4 findSupportFragment(FragmentActivity context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 6464, new Class[]{FragmentActivity.class}, RouterFragmentV4.class);
        if (patchProxyResult.isSupport) {
            return (RouterFragmentV4) patchProxyResult.result;
        }
        // The cast assumes any fragment stored under TAG in the support manager is a
        // RouterFragmentV4.
        return (RouterFragmentV4) context.getSupportFragmentManager()
                .findFragmentByTag(TAG);
    }

    private RouterFragment findFragment(Activity context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 6466, new Class[]{Activity.class}, RouterFragment.class);
        if (patchProxyResult.isSupport) {
            return (RouterFragment) patchProxyResult.result;
        }
        return (RouterFragment) context.getFragmentManager()
                .findFragmentByTag(TAG);
    }

    private RouterFragment getOrAddFragment(Activity context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 6465, new Class[]{Activity.class}, RouterFragment.class);
        if (patchProxyResult.isSupport) {
            return (RouterFragment) patchProxyResult.result;
        }
        // Reusing an existing fragment means repeated launchers on the same activity share one
        // instance.
        RouterFragment activityLauncherFragment = findFragment(context);
        if (activityLauncherFragment == null) {
            activityLauncherFragment = RouterFragment.newInstance();
            FragmentManager fragmentManager = context.getFragmentManager();
            // commitAllowingStateLoss lets the add proceed even after the activity has saved its
            // state. executePendingTransactions attaches the fragment at once, so it can start
            // activities immediately and a later lookup by TAG finds it.
            fragmentManager.beginTransaction().add(activityLauncherFragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return activityLauncherFragment;
    }

    private RouterFragmentV4 getOrAddSupportFragment(FragmentActivity context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 6463, new Class[]{FragmentActivity.class}, RouterFragmentV4.class);
        if (patchProxyResult.isSupport) {
            return (RouterFragmentV4) patchProxyResult.result;
        }
        // Follows the same find-or-add sequence as getOrAddFragment, on the androidx fragment
        // manager.
        RouterFragmentV4 activityLauncherFragment = findSupportFragment(context);
        if (activityLauncherFragment == null) {
            activityLauncherFragment = RouterFragmentV4.newInstance();
            androidx.fragment.app.FragmentManager fragmentManager = context.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(activityLauncherFragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return activityLauncherFragment;
    }

    public void startForResultTo(Class<?> targetActivity, int requestCode, Callback callback) {
        if (PatchProxy.proxy(new Object[]{targetActivity, new Integer(requestCode), callback}, this, patchRedirect, false, 6467, new Class[]{Class.class, Integer.TYPE, Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        startForResult(new Intent(context, targetActivity), requestCode, callback);
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(requestCode), callback}, this, patchRedirect, false, 6468, new Class[]{Intent.class, Integer.TYPE, Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        // Animation ids of 0 mean the fragment applies no override transition.
        startForResultWithAnimation(intent, requestCode, callback, 0, 0);
    }

    public void startForResultWithAnimation(Intent intent, int requestCode, Callback callback, int enterAnim, int exitAnim) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(requestCode), callback, new Integer(enterAnim), new Integer(exitAnim)}, this, patchRedirect, false, 6469, new Class[]{Intent.class, Integer.TYPE, Callback.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // The androidx fragment takes priority; the exception is thrown only when neither
        // constructor left a fragment.
        if (supportFragment != null)
            supportFragment.startWithCallback(intent, requestCode, callback, enterAnim, exitAnim);
        else if (fragment != null)
            fragment.startWithCallback(intent, requestCode, callback, enterAnim, exitAnim);
        else throw new RuntimeException("please do init first!");
    }

    public interface Callback {
        PatchRedirect patchRedirect = null;

        /**
         * Called at most once per request, with the result code and the returned intent, which may
         * be null.
         */
        void onResult(int resultCode, Intent resultIntent);
    }


}
