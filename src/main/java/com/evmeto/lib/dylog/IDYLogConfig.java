package com.evmeto.lib.dylog;

import com.evmeto.lib.dylog.upload.UploadLogBean;
import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * getConfig results are dereferenced directly, so getPushMsgType must not return null.
 */
public interface IDYLogConfig {
    PatchRedirect patchRedirect = null;

    /**
     * Prefix of the log file tag.
     */
    String getFilePrefix();

    /**
     * Push message type that triggers the log upload handling.
     */
    String getPushMsgType();

    /**
     * Number of activity resumes after which the upload switch is checked.
     */
    int getUploadThreshold();

    String getExtraTag();

    void onUploadLog(UploadLogBean uploadLogBean);
}
