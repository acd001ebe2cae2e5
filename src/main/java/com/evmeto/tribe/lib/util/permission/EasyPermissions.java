/*
 * Wraps Android runtime permissions in three steps. hasPermissions() checks, requestPermissions()
 * asks after an optional rationale dialog, and onRequestPermissionsResult(), called from the
 * activity's result callback, splits the answer into granted and denied lists. Each receiver that
 * implements PermissionCallbacks gets those lists. Every receiver of a fully granted request has
 * its matching @AfterPermissionGranted methods run by reflection.
 */
package com.evmeto.tribe.lib.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.orhanobut.logger.MasterLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: check, request, and sort the result into granted and denied lists for
 * PermissionCallbacks, then run the receiver's @AfterPermissionGranted method when all were granted.
 */
public class EasyPermissions {
    private static final String TAG = "EasyPermissions";

    /**
     * True for an empty list; stops at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms. A non-empty rationale is shown first when the system says the user should
     * be told why.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission needing a rationale is enough to show the dialog for all of them.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            // Cancel closes the dialog without asking, so no result callback follows.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied. Example: CAMERA and RECORD_AUDIO with
            // results GRANTED and DENIED give granted [CAMERA] and denied [RECORD_AUDIO]; both
            // callbacks fire and no annotated method runs.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request arrives with empty arrays, leaving both lists empty, so no
        // callback and no annotated method runs.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Runs for every receiver, whether PermissionCallbacks or not, and only when nothing
            // was denied.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks up to but not including Object, so annotated private methods of superclasses are
        // found too; getDeclaredMethods returns them in no fixed order.
        for (Class<?> clazz = receiver.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                if (method.getParameterTypes().length > 0) {
                    // Thrown outside the try, so it reaches the caller of
                    // onRequestPermissionsResult.
                    throw new IllegalStateException("@AfterPermissionGranted method " + method.getName() + " must take no arguments");
                }
                try {
                    // Needed to invoke private methods; an exception from the method itself
                    // arrives wrapped and is only logged.
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (Exception e) {
                    MasterLog.e(TAG, "running " + method.getName() + " failed: " + e);
                }
            }
        }
    }

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
