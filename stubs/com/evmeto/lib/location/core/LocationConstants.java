// Stand-in for the host location service (com.evmeto.lib.location): shared location flags.
package com.evmeto.lib.location.core;

public class LocationConstants {
    /** Whether the location permission dialog has been shown (and confirmed) once. */
    public static boolean permissionDialogShown;
}
