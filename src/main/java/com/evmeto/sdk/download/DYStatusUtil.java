/*
 * Only holds the Status enum: the outer class has no members of its own, and callers compare
 * Status values.
 */
package com.evmeto.sdk.download;

/**
 * Download states reported by DYDownload.getDownloadStatus.
 */
public class DYStatusUtil {

    public enum Status {
        // waiting for a download thread
        PENDING,
        // being fetched
        RUNNING,
        // the file is complete in the target directory
        COMPLETED,
        // paused, cancelled or failed, with a partial file kept
        IDLE,
        // nothing known about the task
        UNKNOWN
    }
}
