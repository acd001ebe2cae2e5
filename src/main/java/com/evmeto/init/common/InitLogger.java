/*
 * Keeps one process-wide logger in a static field; print forwards to it and drops messages while
 * it is null.
 */
package com.evmeto.init.common;

/** Where the config-init framework writes its log; the app sets the logger at start. */
public abstract class InitLogger {
    public static InitLogger logger;

    public abstract void log(String tag, String message);

    public static void print(String tag, String message) {
        if (logger != null) {
            logger.log(tag, message);
        }
    }
}
