/*
 * Remembers whether the launch and location permission prompts have been shown, and shows a
 * two-button permission dialog that reports the user's choice. The two flags are booleans in the
 * preference file named by PREFS_NAME, read through SpHelper with false as the default. Only the
 * mark methods write them, and always with true, so a caller checks the is-method, shows its
 * prompt, then marks it. showPermissionDialog does not touch the flags and leaves that sequence to
 * the caller.
 */
package com.evmeto.tribe.lib.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalroro.tribe.alert.CommonAlertDialog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import tv.douyu.lib.ui.dialog.CMDialog;
import tv.douyu.misc.helper.SpHelper;

public class PermissionDialogUtil {
    public static PatchRedirect patchRedirect;
    public static final String PREFS_NAME = "prefs_permission";
    public static final String KEY_LAUNCH = "key_permission_launch";
    public static final String KEY_LOCATION = "key_permission_location";

    /**
     * 是否已经展示了开屏的权限请求
     */
    public static boolean isLaunchPermissionShown() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6325, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        SpHelper pref = new SpHelper(PREFS_NAME);
        // False until markLaunchPermissionShown has stored true under KEY_LAUNCH.
        return pref.getBooleanWithDefault(KEY_LAUNCH, false);
    }

    /**
     * 是否已经展示了定位的权限请求
     */
    public static boolean isLocationPermissionShown() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6327, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        SpHelper pref = new SpHelper(PREFS_NAME);
        // False until markLocationPermissionShown has stored true under KEY_LOCATION.
        return pref.getBooleanWithDefault(KEY_LOCATION, false);
    }

    /**
     * 标记开屏权限请求
     */
    public static void markLaunchPermissionShown() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6324, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        SpHelper pref = new SpHelper(PREFS_NAME);
        // Nothing here sets the flag back to false, so once marked the launch prompt stays
        // recorded as shown.
        pref.putBoolean(KEY_LAUNCH, true);
    }

    /**
     * 标记定位权限请求
     */
    public static void markLocationPermissionShown() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6326, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        SpHelper pref = new SpHelper(PREFS_NAME);
        pref.putBoolean(KEY_LOCATION, true);
    }


    /**
     * 权限弹窗
     */
    public static void showPermissionDialog(final Activity context, String content, final CMDialog.CMOnClickListener negativeListener,
                                            final CMDialog.CMOnClickListener positiveListener) {
        if (PatchProxy.proxy(new Object[]{context, content, negativeListener, positiveListener}, null, patchRedirect, true, 6323, new Class[]{Activity.class, String.class, CMDialog.CMOnClickListener.class,
                CMDialog.CMOnClickListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // Both listeners must be non-null: each outcome calls one of them, always with a null
        // argument.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(context);
        commonAlertDialog.setTitle(context.getString(R.string.request_permissions_title));
        commonAlertDialog.setContent(content);
        commonAlertDialog.setNegativeText(context.getString(R.string.request_permissions_refuse));
        commonAlertDialog.setPositiveText(context.getString(R.string.request_permissions_allow));
        // Touching outside cannot dismiss the dialog, so the user has to press a button or cancel
        // it; a cancel still goes through the cancel listener below.
        commonAlertDialog.setCanceledOnTouchOutside(false);
        commonAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onCancel(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 6288, new Class[]{DialogInterface.class}, Void.TYPE).isSupport) {
                    return;
                }
                // A cancel counts as a refusal, the same as the negative button.
                negativeListener.onClick(null);
            }
        });

        commonAlertDialog.setEventCallBack(new CommonAlertDialog.EventCallBack() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onConfirm() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6396, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                positiveListener.onClick(null);
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6397, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                negativeListener.onClick(null);
            }
        });

        commonAlertDialog.show();
    }

}
