/*
 * Device-state checks for the player: the system auto-rotate setting and whether the app's process
 * is in the foreground.
 */
package com.dranorex.player.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.util.List;

public class AppUtils {

    /**
     * True when the system auto-rotate setting is off.
     */
    public static boolean isRotationLocked(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0;
        } catch (Settings.SettingNotFoundException e) {
            // A device without this setting is treated as unlocked.
            return false;
        }
    }

    public static boolean isAppForeground(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list counts as background.
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = activity.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package matches; a process whose name differs
            // from the package name, such as a separate service process, doesn't count.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
