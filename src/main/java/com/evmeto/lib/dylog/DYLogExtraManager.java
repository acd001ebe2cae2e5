/*
 * Keeps one app-wide IDYLogExtraConfig in a volatile field, so a provider set on one thread is
 * seen by uploads running on another.
 */
package com.evmeto.lib.dylog;

public class DYLogExtraManager {
    private static volatile IDYLogExtraConfig extraProvider;

    public static void setExtraProvider(IDYLogExtraConfig provider) {
        // Replaces any earlier provider; passing null clears it.
        extraProvider = provider;
    }

    /** Null until the app has set one. */
    public static IDYLogExtraConfig getExtraProvider() {
        return extraProvider;
    }
}
