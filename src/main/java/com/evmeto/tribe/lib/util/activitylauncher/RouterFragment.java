/*
 * A headless framework fragment that launches activities for ActivityLauncher and routes each
 * result to the callback registered under its request code. startWithCallback stores the callback
 * and starts the activity; onActivityResult removes the callback and then invokes it, so each
 * callback fires at most once.
 */
package com.evmeto.tribe.lib.util.activitylauncher;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

/**
 * 保活fragment
 */

public class RouterFragment extends Fragment {
    public static PatchRedirect patchRedirect;
    /**
     * Keyed by request code; reusing a code while a request is pending replaces the earlier
     * callback, which then never fires. The map is not saved to the Bundle, so only the retained
     * instance keeps it.
     */
    public SparseArray<ActivityLauncher.Callback> callbacks = new SparseArray<>();

    public static RouterFragment newInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6488, new Class[0], RouterFragment.class);
        if (patchProxyResult.isSupport) {
            return (RouterFragment) patchProxyResult.result;
        }
        return new RouterFragment();
    }

    public void startWithCallback(Intent intent, int requestCode, ActivityLauncher.Callback callback, int enterAnim, int exitAnim) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(requestCode), callback, new Integer(enterAnim), new Integer(exitAnim)}, this, patchRedirect, false, 6490, new Class[]{Intent.class, Integer.TYPE, ActivityLauncher.Callback.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
        // Applied only when at least one id is positive, using the activity that hosts this
        // fragment.
        if (enterAnim > 0 || exitAnim > 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 6491, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.Callback callback = callbacks.get(requestCode);
        // The entry is removed before the callback is invoked, so a callback that starts a new
        // request with the same code keeps its new registration.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 6489, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the same object, and with it the callbacks map, across
        // configuration changes such as rotation.
        setRetainInstance(true);
    }

}
