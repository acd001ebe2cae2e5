/*
 * No-op adapter of IDYDownloadListener, so a caller can subclass it and override only one method,
 * say completed; each empty body drops that event.
 */
package com.evmeto.sdk.download.listener;

import com.evmeto.sdk.download.DYDownloadTask;

/**
 * Listener that ignores every callback; subclasses override the ones they need.
 */
public class SimpleDYDownloadListener implements IDYDownloadListener {

    @Override
    public void progress(DYDownloadTask task, float progress, long sofar) {
    }

    @Override
    public void completed(DYDownloadTask task, long totalBytes) {
    }

    @Override
    public void error(DYDownloadTask task, Exception e) {
    }
}
