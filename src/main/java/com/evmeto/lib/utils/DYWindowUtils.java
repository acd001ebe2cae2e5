package com.evmeto.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evmeto.lib.base.DYEnvConfig;

public class DYWindowUtils {

    public static int getScreenWidth() {
        return getScreenWidth(DYEnvConfig.appContext);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(DYEnvConfig.appContext);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Size of a system dimension resource such as "navigation_bar_height", 0 if it is absent.
     */
    public static int getInternalDimensionSize(Context context, String key) {
        int resId = context.getResources().getIdentifier(key, "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
