package com.evmeto.lib.huskar.core;

import android.app.Application;

/**
 * Hot-patch runtime. This build carries no patch: init keeps the callback and reports that no
 * patch was fetched, so every {@link PatchProxy#proxy} call runs the method's own body.
 */
public class Huskar {
    private static PatchLoadCallback callback;

    public static void init(Application application, PatchLoadCallback patchLoadCallback) {
        callback = patchLoadCallback;
        callback.logNotify("no patch for " + application.getPackageName(), "Huskar.init");
        callback.onPatchFetched(false, false, null);
    }
}
