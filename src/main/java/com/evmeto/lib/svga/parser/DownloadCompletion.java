/*
 * Outcome of a DownLoader fetch: an open stream of the file, or the exception.
 */
package com.evmeto.lib.svga.parser;

import java.io.FileInputStream;

public interface DownloadCompletion {

    /**
     * The receiver closes the stream.
     */
    void onComplete(FileInputStream inputStream);

    void onError(Exception e);
}
