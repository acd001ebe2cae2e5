/*
 * Logs timing through MasterLog under one tag; logStage resets a shared start time, and logStep
 * and logFirstFrame report the milliseconds elapsed since it.
 */
package com.dranorex.player.log;

import android.os.SystemClock;

import com.orhanobut.logger.MasterLog;

/**
 * Timing log of the first frame ("instant open"): steps and stages are logged with the time since
 * the page showed.
 */
public class MiaoKaiLog {
    public static final String TAG = "MiaoKaiLog";
    /**
     * Shared by all callers and 0 until the first logStage, so a step logged before any stage
     * prints the time since boot.
     */
    public static long stageStart;

    public static void logStage(String stage) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // deltas never run backwards.
        stageStart = SystemClock.elapsedRealtime();
        MasterLog.d(TAG, "stage " + stage);
    }

    public static void logStep(String step) {
        MasterLog.d(TAG, "step " + step + " +" + (SystemClock.elapsedRealtime() - stageStart) + "ms");
    }

    public static void logFirstFrame(String vid) {
        MasterLog.d(TAG, "first frame " + vid + " +" + (SystemClock.elapsedRealtime() - stageStart) + "ms");
    }

    public static void reportResult(String vid, boolean failed, String errorCode, String ip) {
        MasterLog.d(TAG, "result " + vid + " failed=" + failed + " code=" + errorCode + " ip=" + ip);
    }
}
