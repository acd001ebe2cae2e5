package com.evmeto.sdk.dot2;

import android.util.Log;

/**
 * Analytics events ("dots"). There is no collection service: each event is written to the log
 * with its extra fields.
 */
public class DYPointManager {
    private static final String TAG = "DYPointManager";
    private static final DYPointManager INSTANCE = new DYPointManager();

    public static DYPointManager getInstance() {
        return INSTANCE;
    }

    public void dot(String key) {
        dot(key, null);
    }

    public void dot(String key, DotExt ext) {
        send("dot", key, ext);
    }

    public void dotWithExt(String key, DotExt ext) {
        send("dotWithExt", key, ext);
    }

    public void dotWithExtForce(String key, DotExt ext) {
        send("dotWithExtForce", key, ext);
    }

    public void report(String key, DotExt ext) {
        send("report", key, ext);
    }

    private void send(String kind, String key, DotExt ext) {
        Log.d(TAG, kind + " " + key + (ext == null ? "" : " " + ext));
    }
}
