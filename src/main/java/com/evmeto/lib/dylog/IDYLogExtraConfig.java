/*
 * Implemented by the app and set through DYLogExtraManager; DYLogUploadManager.upload reads the
 * nickname and extra lines from it.
 */
package com.evmeto.lib.dylog;

import java.util.List;

/**
 * Extra facts the app gives to the log uploads.
 */
public interface IDYLogExtraConfig {

    /** Extra lines to add to an upload; null for none. */
    List<String> getExtraInfo();

    String getNickName();

    /** Whether this user's logs may be uploaded. */
    boolean isUploadEnabled();
}
