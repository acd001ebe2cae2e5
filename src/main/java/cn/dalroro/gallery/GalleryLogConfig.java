/*
 * Answers DYLog's configuration getters and handles its upload requests. The device id, key,
 * server type and version code describe this install. onUploadLog hands every gathered file to
 * UploadManager and records each outcome back into DYLog under TAG. GalleryApplication passes one
 * instance as both the config and the init callback.
 */
package cn.dalroro.gallery;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.DYLog;
import com.evmeto.lib.dylog.DYLogInitCallback;
import com.evmeto.lib.dylog.DefaultDYLogConfig;
import com.evmeto.lib.dylog.encryption.DYLogEncryptionUtils;
import com.evmeto.lib.dylog.upload.UploadLogBean;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.tribe.sdk.upload.UploadManager;
import com.evmeto.tribe.sdk.upload.bean.FileUploadResult;
import com.evmeto.tribe.sdk.upload.callback.UploadCallback;

/**
 * The app's DYLog settings: the device id and app key the file log starts with, and the upload of
 * the gathered log files through the app's file upload.
 */
public class GalleryLogConfig extends DefaultDYLogConfig implements DYLogInitCallback {
    /** No log app key is configured in this build. */
    public static final String LOG_APP_KEY = "DYLOG_APP_KEY_PLACEHOLDER";
    static final String TAG = "DYLogUpload";

    @Override
    public String getDid() {
        return DYUUIDUtils.getDeviceId();
    }

    @Override
    public String getAppKey() {
        return LOG_APP_KEY;
    }

    /** None: the log files are written unencrypted. */
    @Override
    public String getEncryptionKey() {
        return "";
    }

    @Override
    public DYLogEncryptionUtils.ServerType getServerType() {
        // Follows DYEnvConfig.isDebug, the same flag AppInitTask gets, so debug builds report the
        // TEST server type.
        return DYEnvConfig.isDebug ? DYLogEncryptionUtils.ServerType.TEST : DYLogEncryptionUtils.ServerType.RELEASE;
    }

    @Override
    public long getVersion() {
        return DYAppUtils.getVersionCode();
    }

    /** Each file goes up on its own; the outcome is written to the log. */
    @Override
    public void onUploadLog(UploadLogBean bean) {
        // One upload is started per path, and each callback captures its own path. A result is
        // therefore logged against the right file whatever order results arrive in, and a failure
        // is only logged, never retried.
        for (String path : bean.files) {
            UploadManager.getInstance().uploadFile(path, new UploadCallback<FileUploadResult>() {
                @Override
                public void onSuccess(FileUploadResult result) {
                    DYLog.info(TAG, "uploaded " + path + " " + result.fileUrl);
                }

                @Override
                public void onError(int type, int code, String message) {
                    DYLog.warn(TAG, "upload of " + path + " failed: " + type + " " + code + " " + message);
                }
            });
        }
    }
}
