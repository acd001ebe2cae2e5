/*
 * Host logging sink: a debug flag plus one call taking a level, a tag and a message.
 */
package com.evmeto.lib.image;

/**
 * Log output of the image loader, given by the host.
 */
public interface ImageLog {

    boolean isDebug();

    void log(int level, String tag, String msg);
}
