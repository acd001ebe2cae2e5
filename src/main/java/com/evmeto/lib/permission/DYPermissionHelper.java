/*
 * Maps group codes to permission arrays, checks grants, and asks for missing permissions through a
 * headless RequestFragment. requestPermissions filters out granted permissions, hands the rest and
 * the listener to a new fragment through its fields, and adds the fragment. The fragment asks in
 * onCreate, sorts the answer, calls one listener method and removes itself. The fields are not
 * saved, so a recreated fragment has nothing to ask and leaves without calling the listener.
 */
package com.evmeto.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evmeto.lib.utils.DYActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: permission groups by code, checks, and requests with a callback.
 */
public class DYPermissionHelper {
    public static final int PERMISSION_GROUP_LOCATION = 15;
    public static final int PERMISSION_GROUP_STORAGE = 22;
    private static final String FRAGMENT_TAG = "DYPermissionHelper";

    /**
     * Unknown codes return an empty array, which hasPermissions reports as true and
     * requestPermissions reports as granted.
     */
    public static String[] getPermissions(int group) {
        switch (group) {
            case PERMISSION_GROUP_LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case PERMISSION_GROUP_STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[0];
        }
    }

    /**
     * Stops at the first permission not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted. Granted ones are reported at once; the others
     * after the user's answer. Without a FragmentActivity behind the context nothing can be
     * asked, and the missing permissions are reported denied.
     */
    public static void requestPermissions(Context context, String[] permissions, DYPermissionListenerAdapter listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // The whole input array is passed back, in order and with any duplicates, since every
            // entry is already held.
            listener.onPermissionGranted(Arrays.asList(permissions));
            return;
        }
        Activity activity = DYActivityUtils.scanForActivity(context);
        // An application context, or an Activity that is not a FragmentActivity, ends here.
        if (!(activity instanceof FragmentActivity)) {
            listener.onPermissionDenied(missing);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        // Both fields are set before the transaction, so they are in place when onCreate runs.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        // commitAllowingStateLoss lets the add go through even after the Activity has saved its
        // state, at the cost of losing the fragment if the Activity is recreated.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Headless fragment that asks once and removes itself with the answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5150;
        String[] permissions;
        DYPermissionListenerAdapter listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without a caller: nothing to ask
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The fragment's own requestPermissions routes the answer back to its
            // onRequestPermissionsResult with this code.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> forever = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                // An answer missing from grantResults, as when the request is interrupted, counts
                // as not granted.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else if (shouldShowRequestPermissionRationale(perms[i])) {
                    // A refusal with the rationale flag still true can be asked again; when the
                    // flag is false after a refusal, as after "don't ask again", the permission
                    // goes to forever.
                    denied.add(perms[i]);
                } else {
                    forever.add(perms[i]);
                }
            }
            // Only one method fires: forever-denied wins over plain denied, and granted entries go
            // unreported when any permission is refused. With A granted and B refused with a
            // rationale, the result is onPermissionDenied([B]).
            if (denied.isEmpty() && forever.isEmpty()) {
                listener.onPermissionGranted(granted);
            } else if (!forever.isEmpty()) {
                listener.onPermissionForeverDenied(forever);
            } else {
                listener.onPermissionDenied(denied);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
