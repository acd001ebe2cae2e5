package com.evmeto.lib.dylog.log;

import com.evmeto.lib.dylog.DYLog;

/**
 * Logs the steps of a flow (start-up, page life, player) under the flow's tag, through DYLog: to
 * the console, and to the log file once DYLog is open.
 */
public class StepLog {

    public enum STATE {
        SUCCESS,
        FAIL
    }

    public static void log(String tag, String msg) {
        DYLog.debug(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        DYLog.info(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        DYLog.error(tag, String.valueOf(msg));
    }

    /** A step worth keeping in the record of the flow. */
    public static void record(String tag, String msg) {
        DYLog.info(tag, "[record] " + msg);
    }

    public static void step(String tag, String msg) {
        DYLog.info(tag, "[step] " + msg);
    }

    public static void step(String tag, STATE state, String msg) {
        DYLog.info(tag, "[step " + state + "] " + msg);
    }

    /** The parts joined with spaces. */
    public static String concat(Object... parts) {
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
