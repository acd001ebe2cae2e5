/*
 * Callback contract for one download, with progress reports and two end results, completed with a
 * byte count or error with its cause. Every method gets the task, so one listener can serve
 * several tasks.
 */
package com.evmeto.sdk.download.listener;

import com.evmeto.sdk.download.DYDownloadTask;

/**
 * Callbacks of one download, delivered on the main thread.
 */
public interface IDYDownloadListener {

    /**
     * @param progress percent done, 0 to 100
     * @param sofar    bytes in the file so far
     */
    void progress(DYDownloadTask task, float progress, long sofar);

    void completed(DYDownloadTask task, long totalBytes);

    void error(DYDownloadTask task, Exception e);
}
