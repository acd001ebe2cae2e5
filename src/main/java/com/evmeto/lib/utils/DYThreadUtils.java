package com.evmeto.lib.utils;

public class DYThreadUtils {

    /** Number of live threads in the process. */
    public static int getThreadCount() {
        return Thread.getAllStackTraces().size();
    }
}
