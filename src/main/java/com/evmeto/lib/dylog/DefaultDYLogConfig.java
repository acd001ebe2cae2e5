/*
 * Default IDYLogConfig used when init gets no config: a fixed file prefix, push message type and
 * upload threshold, and an upload hook that does nothing.
 */
package com.evmeto.lib.dylog;

import com.evmeto.lib.dylog.upload.UploadLogBean;
import com.evmeto.lib.huskar.base.PatchRedirect;

public class DefaultDYLogConfig implements IDYLogConfig {
    public static PatchRedirect patchRedirect;

    @Override
    public String getFilePrefix() {
        return "log_";
    }

    @Override
    public int getUploadThreshold() {
        // Compared with DYLog's resume count, so the switch check runs from the third resume on.
        return 2;
    }

    @Override
    public String getPushMsgType() {
        return "10";
    }

    @Override
    public String getExtraTag() {
        return "";
    }

    @Override
    public void onUploadLog(UploadLogBean bean) {
    }
}
