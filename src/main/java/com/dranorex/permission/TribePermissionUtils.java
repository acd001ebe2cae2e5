/*
 * Groups Android runtime permissions into fixed arrays keyed by small integer request codes, and
 * asks for whichever are missing from an Activity or a Fragment. A request goes from
 * requestPermissions or requestFragmentPermissions through getPermissionsForRequestCode to
 * hasPermissions, and only a missing grant brings up the system prompt. verifyPermissions can then
 * check the grant results that the prompt hands back. isPermissionPermanentlyDenied and
 * showPermissionDialog let the caller choose between asking again and sending the user to
 * settings. Every method except getPermissionsForRequestCode and verifyPermissions first calls
 * PatchProxy.proxy, and returns that result instead of running its own body when isSupport is set.
 */
package com.dranorex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.dranorex.sdk.init.R;

/**
 * @desc: 本Apk权限管理工具类
 */
public class TribePermissionUtils {

    /**
     * Static and non-final, so it is null unless something assigns it; every PatchProxy.proxy call
     * in this class receives it.
     */
    public static PatchRedirect patchRedirect;
    public static final String TAG = "TribePermissionUtils";

    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Manifest.permission.READ_EXTERNAL_STORAGE
     * 读SD卡内容。和WRITE_EXTERNAL_STORAGE同组。
     */
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Manifest.permission.WRITE_EXTERNAL_STORAGE
     * 写SD卡内容。
     */

    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Manifest.permission.CAMERA
     * 调用相机。
     */
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    /**
     * Manifest.permission.RECORD_AUDIO
     * 获取音频输入。
     */
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Manifest.permission.ACCESS_FINE_LOCATION 地理位置权限
     */
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Manifest.permission.ACCESS_COARSE_LOCATION 粗略地理位置权限
     */
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Manifest.permission.GET_ACCOUNTS 获取帐户权限
     */
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    /**
     * Manifest.permission.WRITE_SETTINGS 修改系统设置权限
     */
    public static final String PERMISSION_WRITE_SETTINGS = Manifest.permission.WRITE_SETTINGS;


    /**
     * 请求权限相关code
     */
    public static final int REQUEST_CODE_STORAGE = 11;
    public static final int REQUEST_CODE_CAMERA = 12;
    public static final int REQUEST_CODE_CAMERA_AUDIO = 13;
    public static final int REQUEST_CODE_CAMERA_AUDIO_ALT = 14;
    public static final int REQUEST_CODE_LOCATION = 15;
    public static final int REQUEST_CODE_SETTINGS = 16;
    /**
     * REQUEST_CODE_17 has no case in getPermissionsForRequestCode, so it resolves to null, and
     * both request methods return true for it without showing any prompt.
     */
    public static final int REQUEST_CODE_17 = 17;
    public static final int REQUEST_CODE_CAMERA_AUDIO_THIRD = 18;
    public static final int REQUEST_CODE_AUDIO_ALT = 19;
    public static final int REQUEST_CODE_20 = 20;
    public static final int REQUEST_CODE_21 = 21;


    /**
     * 需要申请的权限集合
     */
    public static final String[] STORAGE_PERMISSIONS = {PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE};
    /**
     * CAMERA_AUDIO_PERMISSIONS_ALT, _SECOND, _THIRD and CAMERA_AUDIO_PERMISSIONS hold the same two
     * permissions; which array a code yields is fixed only in getPermissionsForRequestCode.
     */
    public static final String[] CAMERA_PERMISSIONS = {PERMISSION_CAMERA};
    public static final String[] CAMERA_AUDIO_PERMISSIONS_ALT = {PERMISSION_CAMERA, PERMISSION_RECORD_AUDIO};
    public static final String[] CAMERA_AUDIO_PERMISSIONS_SECOND = {PERMISSION_CAMERA, PERMISSION_RECORD_AUDIO};
    public static final String[] CAMERA_AUDIO_PERMISSIONS = {PERMISSION_CAMERA, PERMISSION_RECORD_AUDIO};
    public static final String[] LOCATION_PERMISSIONS = {PERMISSION_ACCESS_FINE_LOCATION, PERMISSION_ACCESS_COARSE_LOCATION};
    public static final String[] SETTINGS_PERMISSIONS = {PERMISSION_WRITE_SETTINGS};
    public static final String[] CAMERA_AUDIO_PERMISSIONS_THIRD = {PERMISSION_CAMERA, PERMISSION_RECORD_AUDIO};
    public static final String[] AUDIO_PERMISSIONS = {PERMISSION_RECORD_AUDIO};


    /**
     * 判断是否有权限
     */
    public static boolean hasPermissions(Context context, String[] permissions) {

        // The argument array and the Class array mirror this method's parameters and its boolean
        // return type; when isSupport is true, the proxied Boolean is unboxed and returned as the
        // answer.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, permissions}, null, patchRedirect, true, 5937, new Class[]{Context.class, String[].class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        // hasSelfPermissions() check only available on M +
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Marshmallow, permissions are granted at install time, so any array counts as
            // granted here.
            return true;
        }

        // Returns false at the first entry that is not granted; an empty array falls through to
        // true.
        for (String permission : permissions) {
            // 避免crash，但是会导致漏权限检测
            if (context != null && permission != null
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Activity中的申请权限方法
     */
    public static boolean requestPermissions(Activity activity, int requestCode) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, patchRedirect, true, 5938, new Class[]{Activity.class, Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        String[] permissions = getPermissionsForRequestCode(requestCode);
        // An unmapped code such as 17 or 99 yields null, which is treated as "nothing to ask", so
        // the method returns true without prompting.
        if (permissions == null || permissions.length == 0)
            return true;

        boolean hasPermission = hasPermissions(activity, permissions);
        if (!hasPermission) {
            // The prompt is asynchronous: this call returns at once with false, and the user's
            // answer arrives later in the activity's onRequestPermissionsResult under the same
            // requestCode.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return hasPermission;
    }

    /**
     * Fragment中的申请权限方法
     */
    public static boolean requestFragmentPermissions(Fragment fragment, int requestCode) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fragment, new Integer(requestCode)}, null, patchRedirect, true, 5939, new Class[]{Fragment.class, Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        String[] permissions = getPermissionsForRequestCode(requestCode);
        if (permissions == null || permissions.length == 0)
            return true;

        // If the fragment is detached and getContext() returns null, hasPermissions skips every
        // check and reports true on Marshmallow and later, so no prompt is shown.
        boolean hasPermission = hasPermissions(fragment.getContext(), permissions);
        if (!hasPermission) {
            // The fragment's own requestPermissions is used so that the result is delivered to
            // that fragment's onRequestPermissionsResult rather than to the host activity.
            fragment.requestPermissions(permissions, requestCode);
        }
        return hasPermission;
    }

    /**
     * Maps a request code to its shared static array, so callers must not modify what they get
     * back. For example, 13 and 14 both yield CAMERA_AUDIO_PERMISSIONS, 19 yields camera plus
     * audio, 20 yields audio only, and 17 or any other value yields null.
     */
    public static String[] getPermissionsForRequestCode(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                return STORAGE_PERMISSIONS;
            case REQUEST_CODE_CAMERA:
                return CAMERA_PERMISSIONS;
            case REQUEST_CODE_CAMERA_AUDIO:
                return CAMERA_AUDIO_PERMISSIONS;
            case REQUEST_CODE_CAMERA_AUDIO_ALT:
                return CAMERA_AUDIO_PERMISSIONS;
            case REQUEST_CODE_LOCATION:
                return LOCATION_PERMISSIONS;
            case REQUEST_CODE_SETTINGS:
                return SETTINGS_PERMISSIONS;
            case REQUEST_CODE_CAMERA_AUDIO_THIRD:
                return CAMERA_AUDIO_PERMISSIONS_THIRD;
            case REQUEST_CODE_AUDIO_ALT:
                return CAMERA_AUDIO_PERMISSIONS_ALT;
            case REQUEST_CODE_20:
                return AUDIO_PERMISSIONS;
            case REQUEST_CODE_21:
                return CAMERA_AUDIO_PERMISSIONS_SECOND;
            default:
                return null;
        }
    }

    /**
     * The return value has the reverse sense of requestPermissions: true means the permission was
     * missing and a prompt was started, and false means it was already granted. Unlike
     * hasPermissions, there is no version check and no null guard.
     */
    public static boolean requestPermission(Activity activity, String permissionName, int requestCode) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, permissionName, new Integer(requestCode)}, null, patchRedirect, true, 5936, new Class[]{Activity.class, String.class, Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        if (ContextCompat.checkSelfPermission(activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
            return true;
        }
        return false;
    }

    /**
     * 判断是否有权限被永久拒绝（未授予且不再显示申请说明）
     *
     * @param activity    the current activity
     * @param permissions 权限列表
     * @return true if any permission is permanently denied, false otherwise
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String[] permissions) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, permissions}, null, patchRedirect, true, 5940, new Class[]{Activity.class, String[].class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        boolean permanentlyDenied = false;
        // A null or empty array, or a release before Marshmallow, leaves the result false.
        if (permissions != null && permissions.length != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    // A permission counts here only when it is both not granted and the system
                    // would not show a rationale for it. The loop stops at the first such
                    // permission.
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(permission)) {
                        permanentlyDenied = true;
                        break;
                    }
                }
            }
        }
        return permanentlyDenied;
    }

    public static void showPermissionDialog(boolean showSetting, Activity activity, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(showSetting ? (byte) 1 : (byte) 0), activity, negativeListener, positiveListener}, null, patchRedirect, true, 5941, new Class[]{Boolean.TYPE, Activity.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        // An activity that is finishing gets no dialog. A null activity passes this guard and goes
        // on to the builder.
        if (activity != null && activity.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        // Both wordings put the action on the negative button. With showSetting the text points
        // the user to app settings; without it, the text asks the user to allow the permission.
        // The positive button is always the exit choice.
        if (showSetting) {
            builder.setNegativeButton("去开启", negativeListener);
            builder.setMessage("嗨咩无法获取启动应用需要的相关权限，请前往应用设置开启权限");
        } else {
            builder.setNegativeButton("去允许", negativeListener);
            builder.setMessage("为保证您正常、安全的使用嗨咩，需要获取相关权限，请允许");
        }
        builder.setPositiveButton("退出", positiveListener);
        // Back presses and outside taps cannot close the dialog, so the user has to pick one of
        // the two buttons and reach one of the two listeners.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty array, which a request can deliver when no answer was recorded, counts as
            // not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // One denial fails the whole set. For example, {GRANTED, DENIED} returns false here at
            // the second entry.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
