package com.evmeto.lib.huskar.core;

/** What the patch runtime reports back to the app, and the user data it asks the app for. */
public interface PatchLoadCallback {

    void logNotify(String log, String where);

    void exceptionNotify(Throwable t, String where);

    String getUid();

    String getNickName();

    void onPatchFetched(boolean success, boolean hasPatch, Patch patch);

    void onPatchApplied(boolean success, Patch patch);
}
