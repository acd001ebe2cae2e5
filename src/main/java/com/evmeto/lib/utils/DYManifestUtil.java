package com.evmeto.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evmeto.lib.base.DYEnvConfig;

public class DYManifestUtil {
    /** The manifest meta-data that names the distribution channel. */
    public static final String CHANNEL_KEY = "CHANNEL";
    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel() {
        Context context = DYEnvConfig.appContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the default
        }
        return DEFAULT_CHANNEL;
    }
}
