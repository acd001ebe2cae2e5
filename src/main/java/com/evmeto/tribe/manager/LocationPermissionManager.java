/*
 * Decides whether location permission is available and, if not, shows an explanation dialog before
 * asking the system for it. checkLocationPermission is the entry point. It reports success at once
 * when permission is already held on API 23 and later, or when the dialog was shown before on
 * older devices. Otherwise it calls showPermissionDialog. The dialog's confirm button records that
 * it was shown, then either reports success or goes through requestLocationPermission to
 * requestPermissionWithCallback. That method forwards the outcome to the listener and, as a posted
 * boolean, to a LocationPermissionViewModel kept by LocationPermissionOwner.owner.
 */
package com.evmeto.tribe.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.location.core.LocationConstants;
import com.evmeto.lib.permission.DYPermissionHelper;
import com.evmeto.lib.permission.DYPermissionListenerAdapter;
import com.evmeto.tribe.lib.util.PermissionDialogUtil;
import com.evmeto.tribe.lib.util.R;

import java.util.List;

import tv.douyu.lib.ui.dialog.CMDialog;

public class LocationPermissionManager {
    /**
     * Used by every PatchProxy.proxy call in the static methods; when a call reports isSupport,
     * its result replaces the method body.
     */
    public static PatchRedirect patchRedirect;


    /**
     * Gives the same list as buildPermissionArray through its own proxy entry; the confirm button
     * uses it to re-check permission before asking the system.
     */
    public static String[] getLocationPermissions() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6344, new Class[0], String[].class);
        if (proxyResult.isSupport) {
            return (String[]) proxyResult.result;
        }
        return buildPermissionArray();
    }

    /**
     * Copies the persisted "dialog already shown" flag into
     * LocationConstants.permissionDialogShown so memory matches storage; the confirm button in
     * showPermissionDialog updates both together.
     */
    public static void initLocationState() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6338, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LocationConstants.permissionDialogShown = PermissionDialogUtil.isLocationPermissionShown();
    }

    /**
     * 检查是否有位置权限，没有则弹窗处理
     */
    public static void checkLocationPermission(Activity activity, OnLocationPermissionListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, listener}, null, patchRedirect, true, 6339, new Class[]{Activity.class, OnLocationPermissionListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // From API 23 runtime permissions exist, so the actual grant is checked; below that,
        // permissions come with the install and only whether the explanation dialog was shown
        // before is tracked.
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasLocationPermission(activity)) {
                if (listener != null) {
                    listener.onGranted();
                }
                return;
            }
            // The listener hears back only after the user acts on the dialog, not during this
            // call.
            showPermissionDialog(activity, listener);
        } else {
            if (PermissionDialogUtil.isLocationPermissionShown()) {
                if (listener != null) {
                    listener.onGranted();
                }
                return;
            }
            showPermissionDialog(activity, listener);
        }

    }

    /**
     * Adds only a separate proxy point in front of requestPermissionWithCallback; the dialog's
     * confirm button calls it.
     */
    public static void requestLocationPermission(Context context, OnLocationPermissionListener listener) {
        if (PatchProxy.proxy(new Object[]{context, listener}, null, patchRedirect, true, 6345, new Class[]{Context.class, OnLocationPermissionListener.class}, Void.TYPE).isSupport) {
            return;
        }
        requestPermissionWithCallback(context, listener);
    }

    /**
     * 内部申请权限的方法
     */
    public static void requestPermissionWithCallback(Context context, final OnLocationPermissionListener callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, null, patchRedirect, true, 6341, new Class[]{Context.class, OnLocationPermissionListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // The provider is created before the request so the asynchronous callbacks can reach the
        // shared view model; LocationPermissionOwner.owner must be non-null at this point.
        final ViewModelProvider viewModelProvider = new ViewModelProvider(LocationPermissionOwner.owner);
        DYPermissionHelper.requestPermissions(context, buildPermissionArray(), new DYPermissionListenerAdapter() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onPermissionGranted(List<String> grantedList) {
                if (PatchProxy.proxy(new Object[]{grantedList}, this, patchRedirect, false, 6391, new Class[]{List.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The listener is told first, then the result is posted with postValue, which
                // hands it to observers on the main thread whatever thread this callback runs on.
                super.onPermissionGranted(grantedList);
                if (callback != null) {
                    callback.onGranted();
                }
                viewModelProvider.get(LocationPermissionViewModel.class).getPermissionResult().postValue(true);
            }

            @Override
            public void onPermissionDenied(List<String> deniedList) {
                if (PatchProxy.proxy(new Object[]{deniedList}, this, patchRedirect, false, 6392, new Class[]{List.class}, Void.TYPE).isSupport) {
                    return;
                }
                super.onPermissionDenied(deniedList);
                if (callback != null) {
                    callback.onDenied();
                }
                viewModelProvider.get(LocationPermissionViewModel.class).getPermissionResult().postValue(false);
            }

            @Override
            public void onPermissionForeverDenied(List<String> deniedList) {
                if (PatchProxy.proxy(new Object[]{deniedList}, this, patchRedirect, false, 6393, new Class[]{List.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Permanent denial is reported exactly like an ordinary denial: onDenied on the
                // listener and false posted to the view model.
                super.onPermissionForeverDenied(deniedList);
                if (callback != null) {
                    callback.onDenied();
                }
                viewModelProvider.get(LocationPermissionViewModel.class).getPermissionResult().postValue(false);
            }
        });
    }

    public static boolean hasLocationPermission(Context activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 6342, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        // Asks the helper about the same list that requestPermissionWithCallback requests, so the
        // check and the request agree on which permissions count.
        return DYPermissionHelper.hasPermissions(activity, buildPermissionArray());
    }

    public static String[] buildPermissionArray() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6343, new Class[0], String[].class);
        if (proxyResult.isSupport) {
            return (String[]) proxyResult.result;
        }
        // The location set is taken from the helper by a fixed code rather than listed here, so
        // every check and request in this class uses one source.
        return DYPermissionHelper.getPermissions(15);
    }

    /**
     * 申请定位权限的弹窗
     */
    public static void showPermissionDialog(final Activity activity, final OnLocationPermissionListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, listener}, null, patchRedirect, true, 6340, new Class[]{Activity.class, OnLocationPermissionListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // The content text comes from a string resource with one formatting argument; the first
        // listener handles cancel and the second handles confirm.
        PermissionDialogUtil.showPermissionDialog(activity, activity.getString(R.string.permission_tips_location_content, "\u55e8\u54a9"), new CMDialog.CMOnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public boolean onClick(View dialog) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 6295, new Class[]{View.class}, Boolean.TYPE);
                if (proxyResult.isSupport) {
                    return (Boolean) proxyResult.result;
                }
                // Cancel reports onDenied and leaves the shown flag untouched, so a later
                // checkLocationPermission offers the dialog again.
                if (listener != null) {
                    listener.onDenied();
                }
                return false;
            }
        }, new CMDialog.CMOnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public boolean onClick(View dialog) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 6487, new Class[]{View.class}, Boolean.TYPE);
                if (proxyResult.isSupport) {
                    return (Boolean) proxyResult.result;
                }
                // Confirming marks the dialog as shown both in memory and in storage, so later
                // checks on pre-23 devices grant at once.
                LocationConstants.permissionDialogShown = true;
                PermissionDialogUtil.markLocationPermissionShown();
                // Permission may already be held, in which case the system request is skipped and
                // success is reported directly.
                if (DYPermissionHelper.hasPermissions(activity, getLocationPermissions())) {
                    if (listener != null) {
                        listener.onGranted();

                    }
                    return false;
                }

                requestLocationPermission(activity, listener);
                return false;
            }
        });

    }

    /**
     * Receives the outcome of a check or request; every caller here tolerates a null listener, and
     * then only the view model post remains.
     */
    public interface OnLocationPermissionListener {
        PatchRedirect patchRedirect = null;

        void onGranted();

        void onDenied();
    }

}
