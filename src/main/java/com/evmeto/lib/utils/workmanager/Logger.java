/*
 * Callback that DYWorkManager hands each log line to, with its tag.
 */
package com.evmeto.lib.utils.workmanager;

/**
 * Receives DYWorkManager's log lines.
 */
public interface Logger {
    void log(String tag, String message);
}
