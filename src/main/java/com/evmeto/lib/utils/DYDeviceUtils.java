/*
 * Thin static readers of Build constants, display metrics, settings and window attributes. The
 * methods without a context argument rely on DYEnvConfig.appContext, and the brightness pair works
 * on the given Activity's window.
 */
package com.evmeto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evmeto.lib.base.DYEnvConfig;

/**
 * Device facts reported to the server and bridges.
 */
public class DYDeviceUtils {

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Screen size in pixels as "width*height". */
    public static String getResolution() {
        return getDisplay(DYEnvConfig.appContext);
    }

    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A 1080 by 2340 display gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(DYEnvConfig.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Brightness of the window in 0..1; the system setting when the window follows it.
     */
    public static float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window follows the system setting, so the system value
        // is read instead.
        if (brightness >= 0) {
            return brightness;
        }
        try {
            // The system setting uses a 0..255 scale, so 128 gives about 0.502.
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting falls back to half brightness.
            return 0.5f;
        }
    }

    /** Sets the window brightness, 0..1. */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A negative value hands brightness back to the system setting, matching the check in
        // getScreenBrightness.
        lp.screenBrightness = brightness;
        // The attributes must be set back on the window before it applies the change.
        activity.getWindow().setAttributes(lp);
    }
}
