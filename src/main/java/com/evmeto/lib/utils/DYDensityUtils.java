/*
 * dp/px conversions using the density of DYEnvConfig.appContext's resources, read on every call;
 * dp2px and dpToPx are aliases of dip2px.
 */
package com.evmeto.lib.utils;

import com.evmeto.lib.base.DYEnvConfig;

/**
 * dp / px conversion with the density of the app's display.
 */
public class DYDensityUtils {

    private static float density() {
        return DYEnvConfig.appContext.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds positive results to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8 px.
        return (int) (dp * density() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int px2dip(float px) {
        return (int) (px / density() + 0.5f);
    }
}
