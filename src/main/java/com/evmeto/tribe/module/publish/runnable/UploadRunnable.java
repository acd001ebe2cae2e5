/*
 * Base class for an upload step that carries its own retry count. setRetryCount returns this so
 * calls can be chained, and getRunnable also returns the same object.
 */
package com.evmeto.tribe.module.publish.runnable;

/**
 * One upload step that may be run again; the retry count says how often it has been retried.
 */
public abstract class UploadRunnable implements Runnable {

    private int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public UploadRunnable setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public UploadRunnable getRunnable() {
        return this;
    }
}
