// Stand-in for Umeng's analytics (MobclickAgent), for the reason given in UMConfigure's stand-in:
// page and session events go to the log when Umeng's log switch is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    private static void log(String message) {
        if (UMConfigure.logEnabled) {
            Log.d(TAG, message);
        }
    }
}
