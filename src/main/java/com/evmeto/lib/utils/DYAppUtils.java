/*
 * Reads the app's package, version, label and process facts through DYEnvConfig.appContext, which
 * must be set before any call. The version lookups share packageInfo and turn a failed lookup into
 * "" or 0.
 */
package com.evmeto.lib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evmeto.lib.base.DYEnvConfig;

/**
 * Facts about this app's package.
 */
public class DYAppUtils {

    private static Context context() {
        return DYEnvConfig.appContext;
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags of 0 fetch only the basic package fields, which is enough for the version name
            // and code.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // A failed lookup and a package without a versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode() {
        return getVersionCode();
    }

    /** Version code of an installed package, -999 if it is not installed. */
    public static int getPackageVersionCode(String packageName) {
        try {
            // Any exception, not only a missing package, gives -999.
            return context().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -999;
        }
    }

    public static String getAppName() {
        ApplicationInfo info = context().getApplicationInfo();
        // getApplicationLabel falls back to the package name when the app has no label.
        CharSequence label = context().getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** Build facts of the device and app, one "key: value" per line. */
    public static String getBuildInfo() {
        // Each call looks up the package info twice: once for the name and once for the code.
        return "versionName: " + getVersionName() + "\n"
                + "versionCode: " + getVersionCode() + "\n"
                + "brand: " + Build.BRAND + "\n"
                + "model: " + Build.MODEL + "\n"
                + "sdk: " + Build.VERSION.SDK_INT + "\n"
                + "release: " + Build.VERSION.RELEASE + "\n"
                + "fingerprint: " + Build.FINGERPRINT;
    }

    /** Name of the process with the given pid, null if it is not found. */
    public static String getProcessName(Application application, int pid) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, so it is checked first; it is queried again for
        // the loop.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // The first entry with that pid wins; no match gives null.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
