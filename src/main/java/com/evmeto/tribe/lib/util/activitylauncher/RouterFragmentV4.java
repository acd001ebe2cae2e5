/*
 * The androidx counterpart of RouterFragment, with the same flow: startWithCallback registers the
 * callback under its request code and starts the activity, and onActivityResult removes that
 * callback and invokes it once.
 */
package com.evmeto.tribe.lib.util.activitylauncher;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

/**
 * androidx版本的RouterFragment
 */

public class RouterFragmentV4 extends Fragment {
    public static PatchRedirect patchRedirect;
    /**
     * Pending callbacks by request code; a repeated code overwrites the earlier entry, and the map
     * survives only as long as this retained instance.
     */
    public SparseArray<ActivityLauncher.Callback> callbacks = new SparseArray<>();

    public static RouterFragmentV4 newInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6452, new Class[0], RouterFragmentV4.class);
        if (patchProxyResult.isSupport) {
            return (RouterFragmentV4) patchProxyResult.result;
        }
        return new RouterFragmentV4();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 6453, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks map alive across configuration changes while
        // a started activity is still open.
        setRetainInstance(true);
    }

    public void startWithCallback(Intent intent, int requestCode, ActivityLauncher.Callback callback, int enterAnim, int exitAnim) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(requestCode), callback, new Integer(enterAnim), new Integer(exitAnim)}, this, patchRedirect, false, 6454, new Class[]{Intent.class, Integer.TYPE, ActivityLauncher.Callback.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
        if (enterAnim > 0 || exitAnim > 0) {
            // requireActivity throws if the fragment is detached, whereas RouterFragment's
            // getActivity call would return null there.
            requireActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 6455, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.Callback callback = callbacks.get(requestCode);
        // Removing the entry before the callback runs keeps the map clean even if the callback
        // throws, and leaves any new registration under the same code in place.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }

    }
}
