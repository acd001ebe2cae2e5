package com.evmeto.lib.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs each recorded step with the time since the previous one.
 */
public class DYTimeCostUtils {
    private static final String TAG = "DYTimeCost";
    private static long lastTime;

    public static synchronized void record(String step) {
        long now = SystemClock.elapsedRealtime();
        long cost = lastTime == 0 ? 0 : now - lastTime;
        lastTime = now;
        Log.d(TAG, step + " +" + cost + "ms");
    }
}
