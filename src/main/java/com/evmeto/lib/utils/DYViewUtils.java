package com.evmeto.lib.utils;

import android.os.SystemClock;

public class DYViewUtils {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /** True when called again within 500 ms of the previous call. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
