/*
 * Outcome callbacks for DYPermissionHelper, each an empty default so subclasses override only what
 * they need; each answered request calls exactly one of them.
 */
package com.evmeto.lib.permission;

import java.util.List;

/**
 * Result of a permission request; override the outcomes of interest.
 */
public abstract class DYPermissionListenerAdapter {

    public void onPermissionGranted(List<String> grantedList) {
    }

    public void onPermissionDenied(List<String> deniedList) {
    }

    /** Denied with "don't ask again": only the system settings can grant them now. */
    public void onPermissionForeverDenied(List<String> foreverDeniedList) {
    }
}
