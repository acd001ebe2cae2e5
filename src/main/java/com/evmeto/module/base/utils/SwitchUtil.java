/*
 * Starts activities from a given activity. It does nothing when the activity is null, or for
 * startActivity when the intent is null.
 */
package com.evmeto.module.base.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens from an activity.
 */
public class SwitchUtil {

    public static void startActivity(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void startActivityByClass(Activity activity, Class<?> activityClass) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, activityClass));
    }
}
