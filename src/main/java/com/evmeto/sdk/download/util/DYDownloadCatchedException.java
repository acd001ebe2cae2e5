/*
 * Checked exception wrapping a download failure, with a message and, in the second constructor,
 * the underlying cause.
 */
package com.evmeto.sdk.download.util;

/**
 * A download failure that was caught and is reported to the crash service.
 */
public class DYDownloadCatchedException extends Exception {

    public DYDownloadCatchedException(String message) {
        super(message);
    }

    public DYDownloadCatchedException(String message, Throwable cause) {
        super(message, cause);
    }
}
