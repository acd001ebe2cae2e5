/*
 * Hooks an activity's decor view so that window-inset and system-UI-visibility changes are logged
 * and passed on to DYNavigationBarUtils, and can unhook it again. setupSystemUiListeners installs
 * both listeners, clearSystemUiListeners removes them by setting them to null, and describeFlags
 * turns a visibility bit mask into the readable text used in the log. Every method first asks
 * PatchProxy; when the result reports isSupport, the patched result is returned and the body below
 * is skipped.
 */
package com.evmeto.tribe.lib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYActivityUtils;
import com.orhanobut.logger.MasterLog;

public class DYSystemUiUtils {
    public static PatchRedirect patchRedirect;
    public static final String TAG = "DYSystemUiUtils";

    public static String getTag() {
        return TAG;
    }

    public View.OnApplyWindowInsetsListener insetsListener;

    /**
     * Builds one line per flag in the form "NAME: true" or "NAME: false", testing each bit with
     * its mask. Example: flags = SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN gives
     * true on those two lines and false on all the others. The StringBuilder itself is returned as
     * the CharSequence, without converting it to a String.
     */
    public static CharSequence describeFlags(int flags) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(flags)}, null, patchRedirect, true, 6362, new Class[]{Integer.TYPE}, CharSequence.class);
        if (result.isSupport) {
            return (CharSequence) result.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SYSTEM_UI_FLAG_LOW_PROFILE: ")
                .append((flags & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0).append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_HIDE_NAVIGATION: ")
                .append((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0).append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_FULLSCREEN: ")
                .append((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0).append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_LAYOUT_STABLE: ")
                .append((flags & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0).append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION: ")
                .append((flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0).append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN: ")
                .append((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0).append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_IMMERSIVE: ")
                .append((flags & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0).append(System.lineSeparator())
                .append("SYSTEM_UI_FLAG_IMMERSIVE_STICKY: ")
                .append((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0).append(System.lineSeparator());
        // The light status bar constant exists from API 23 (M) and the light navigation bar
        // constant from API 26 (O), so on older devices these lines are left out rather than
        // reported as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sb.append("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR: ")
                    .append((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0).append(System.lineSeparator());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sb.append("SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR: ")
                    .append((flags & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0).append(System.lineSeparator());
        }
        return sb;
    }

    /**
     * Replaces any insets and visibility listeners already set on the decor view, because a view
     * holds only one listener of each kind. The context must resolve to an Activity with a window,
     * since the result is dereferenced directly.
     */
    public static void setupSystemUiListeners(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6360, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        Activity activity = DYActivityUtils.getActivity(context);
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, insets}, this, patchRedirect, false, 6363, new Class[]{View.class, WindowInsets.class}, WindowInsets.class);
                if (result.isSupport) {
                    return (WindowInsets) result.result;
                }
                MasterLog.d(getTag(), "onApplyWindowInsets: " + insets.toString());
                // Both the insets and the decor view's current visibility flags are forwarded, so
                // the navigation bar state is refreshed on inset changes as well as on visibility
                // callbacks.
                DYNavigationBarUtils.onApplyWindowInsets(v, insets);
                DYNavigationBarUtils.onSystemUiFlagsChanged(activity.getWindow().getDecorView().getSystemUiVisibility());

                // A custom insets listener is called in place of the view's own
                // onApplyWindowInsets, so calling it here keeps the view's default inset handling.
                return v.onApplyWindowInsets(insets);
            }
        });
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onSystemUiVisibilityChange(final int visibility) {
                if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 6334, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                // describeFlags is built only for the log message; DYNavigationBarUtils receives
                // the raw bit mask.
                MasterLog.d(getTag(), "onSystemUiVisibilityChange: " + describeFlags(visibility));
                DYNavigationBarUtils.onSystemUiFlagsChanged(visibility);
            }
        });
    }

    /**
     * Undoes setupSystemUiListeners by clearing both decor view listeners.
     */
    public static void clearSystemUiListeners(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6361, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        Activity activity = DYActivityUtils.getActivity(context);
        // A null activity, window or decor view makes these calls throw NullPointerException; it
        // is caught and its stack trace printed, so clearing does not fail the caller for that
        // reason.
        try {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
