/*
 * Static process-wide fields with no synchronisation, read from anywhere once set; buildTime reads
 * as "0" until it is assigned.
 */
package com.evmeto.lib.base;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide environment, filled by the Application at start.
 */
public class DYEnvConfig {
    public static Application application;
    public static Context appContext;
    /**
     * Stays false until something assigns it.
     */
    public static boolean isDebug;
    /** Build time in epoch milliseconds, as text. */
    public static String buildTime = "0";
}
