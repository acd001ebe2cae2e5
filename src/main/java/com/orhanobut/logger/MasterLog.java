/*
 * Static wrappers around android.util.Log, where each level method forwards to the matching Log
 * call and uses the fixed tag when the caller gives none. Messages go through String.valueOf, so a
 * null message is logged as the text "null" rather than handed to Log as null. isDebug only reads
 * DYEnvConfig.isDebug, and none of the log methods check it, so they log in every build.
 */
package com.orhanobut.logger;

import android.util.Log;

import com.evmeto.lib.base.DYEnvConfig;

/**
 * The app's static log facade over android.util.Log. Calls without a tag use "MasterLog".
 */
public class MasterLog {
    private static final String TAG = "MasterLog";

    /** Whether verbose diagnostics are wanted (debug builds). */
    public static boolean isDebug() {
        return DYEnvConfig.isDebug;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** The parts joined with spaces. */
    public static void i(String tag, String... parts) {
        // Each part is appended as it is, so a null part shows as "null" and an empty parts array
        // logs an empty message; for example ("a", "b") logs "a b".
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(p);
        }
        Log.i(tag, sb.toString());
    }

    public static void i(Throwable tr) {
        Log.i(TAG, Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's toString becomes the message line, and Log.e appends its stack trace
        // after it.
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
