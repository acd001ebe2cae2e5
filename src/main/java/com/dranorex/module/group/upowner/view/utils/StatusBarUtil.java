/*
 * Applies the user pages' immersive status bar through DYStatusBarUtil; a null activity is
 * ignored.
 */
package com.dranorex.module.group.upowner.view.utils;

import android.app.Activity;

import com.evmeto.lib.utils.DYStatusBarUtil;

/** Status bar of the user pages: the page draws under a transparent bar with dark icons. */
public class StatusBarUtil {

    public static void setStatusBar(Activity activity) {
        if (activity != null) {
            DYStatusBarUtil.setImmersive(activity.getWindow(), true);
        }
    }
}
