/*
 * Eager singleton whose only state is a volatile switch that starts false, so push requests do
 * nothing until setLogSwitch(true). upload runs synchronously on the caller's thread. It flushes
 * the appender, builds an UploadLogBean from the init callback and the optional extra provider,
 * and lists the plain files of the package's log directory. It then passes the bean to the config.
 */
package com.evmeto.lib.dylog.upload;

import com.evmeto.lib.dylog.DYLog;
import com.evmeto.lib.dylog.DYLogExtraManager;
import com.evmeto.lib.dylog.IDYLogConfig;
import com.evmeto.lib.dylog.IDYLogExtraConfig;
import com.evmeto.lib.utils.DYFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the log files and hands them to the app's IDYLogConfig.onUploadLog, which sends them.
 * The log switch says whether uploads requested by push are wanted.
 */
public class DYLogUploadManager {
    private static final DYLogUploadManager INSTANCE = new DYLogUploadManager();
    private volatile boolean logSwitch;

    public interface ILogSwitchCallback {
        void onSuccess(boolean uploadSwitchOn);

        void onFail(String errMsg);
    }

    public static DYLogUploadManager getInstance() {
        return INSTANCE;
    }

    public void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    /** There is no remote switch service: the current switch is reported. */
    public void checkLogSwitch(ILogSwitchCallback callback) {
        // Answers at once on the caller's thread and never calls onFail.
        callback.onSuccess(logSwitch);
    }

    /** A push asked for the logs: upload when the switch is on. */
    public void handlePushUpdate() {
        if (logSwitch) {
            upload();
        }
    }

    /** Does nothing before DYLog.init has set a config. */
    public void upload() {
        IDYLogConfig config = DYLog.getConfig();
        // Without both a config and a context, nothing is flushed or sent.
        if (config == null || DYLog.getAppContext() == null) {
            return;
        }
        // Runs before the directory is listed, so whatever it writes there is included in the
        // upload.
        DYLog.flushAppender(true);
        UploadLogBean bean = new UploadLogBean();
        bean.did = DYLog.getInitCallback().getDid();
        bean.appKey = DYLog.getInitCallback().getAppKey();
        IDYLogExtraConfig extra = DYLogExtraManager.getExtraProvider();
        if (extra != null) {
            bean.nickName = extra.getNickName();
            bean.extraInfo = extra.getExtraInfo();
        }
        List<String> files = new ArrayList<>();
        File dir = new File(DYFileUtils.getExternalDir(), "appvendor/info/" + DYLog.getAppContext().getPackageName());
        // listFiles gives null when the directory is missing or unreadable; the bean then carries
        // an empty list, and onUploadLog is still called.
        File[] logs = dir.listFiles();
        if (logs != null) {
            for (File f : logs) {
                // Subdirectories are skipped, not searched.
                if (f.isFile()) {
                    files.add(f.getAbsolutePath());
                }
            }
        }
        bean.files = files;
        config.onUploadLog(bean);
    }
}
