/*
 * Thin wrappers over android.util.Log that pick the level and add a bracketed marker; nothing is
 * buffered or stored.
 */
package com.evmeto.lib.dylog.log;

import android.util.Log;

/**
 * Logs the steps of a flow (start-up, page life, player) under the flow's tag.
 */
public class StepLog {

    public enum STATE {
        SUCCESS,
        FAIL
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A step worth keeping in the record of the flow. */
    public static void record(String tag, String msg) {
        Log.i(tag, "[record] " + msg);
    }

    public static void step(String tag, String msg) {
        Log.i(tag, "[step] " + msg);
    }

    public static void step(String tag, STATE state, String msg) {
        // The state prints by its enum name, for example "[step FAIL] timeout".
        Log.i(tag, "[step " + state + "] " + msg);
    }

    /** The parts joined with spaces. */
    public static String concat(Object... parts) {
        // A space goes in only once something has been written, so concat("load", 3, null) gives
        // "load 3 null" and concat() gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(p);
        }
        return sb.toString();
    }
}
