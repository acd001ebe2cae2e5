package com.dranorex.sdk.flutter.base.interfaces;

import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * Desc: Interface for synchronizing Activity lifecycle events
 * with Flutter components.
 */
public interface IOperateSync {
    /**
     * Implicitly static final, so this is always null.
     */
    PatchRedirect patchRedirect = null;

    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCode  The request code passed to start permission request.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    void onRequestPermissionsResult(int requestCode,
                                    String[] permissions,
                                    int[] grantResults);


    /**
     * Called when a new Intent is delivered.
     *
     * @param intent The new intent.
     */
    void onNewIntent(Intent intent);

    /**
     * Callback for trim memory request.
     *
     * @param level The level of memory trimming.
     */
    void onTrimMemory(int level);

    /**
     * Called when the system is running low on memory.
     */
    void onLowMemory();

    /**
     * Pause and resume mirror the host Activity callbacks of the same names.
     */
    void onPause();

    void onResume();

    /**
     * Called on destroy.
     */
    void onDestroy();

    /**
     * Start and stop mirror the host Activity callbacks of the same names.
     */
    void onStart();

    void onStop();

}
