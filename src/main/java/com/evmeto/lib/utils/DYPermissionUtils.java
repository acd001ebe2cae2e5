package com.evmeto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evmeto.lib.permission.DYPermissionHelper;

/**
 * Permission checks by group code (see {@link DYPermissionHelper#getPermissions(int)}); the
 * request code of a group request is the group code.
 */
public class DYPermissionUtils {

    public static boolean hasPermissions(Context context, int group) {
        return DYPermissionHelper.hasPermissions(context, DYPermissionHelper.getPermissions(group));
    }

    /** True when the group is granted; otherwise asks for it and returns false. */
    public static boolean checkPermission(Activity activity, int group) {
        if (activity == null) {
            return false;
        }
        if (hasPermissions(activity, group)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, DYPermissionHelper.getPermissions(group), group);
        return false;
    }

    /** True when the permission was missing and has been asked for; false when it is granted. */
    public static boolean requestPermissionIfDenied(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return true;
    }
}
