/*
 * Filled field by field in DYLogUploadManager.upload; nickName and extraInfo stay null when no
 * extra provider is set.
 */
package com.evmeto.lib.dylog.upload;

import java.util.List;

/**
 * One log upload handed to IDYLogConfig.onUploadLog: the files and who they belong to.
 */
public class UploadLogBean {
    public String did;
    public String appKey;
    public String nickName;
    /** Absolute paths of the log files. */
    public List<String> files;
    /** Extra lines from the app's IDYLogExtraConfig, may be null. */
    public List<String> extraInfo;
}
