// Stand-in for the VOD upload SDK's client (com.aliyun.video.android:upload, not served). It sends nothing anywhere:
// per queued file it reports started (where the caller sets the address), reads the file, reports progress, then
// success with the object key it was given as the upload address; a missing or unreadable file fails.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {

    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    /** The address is the object key; its first path segment, if any, is taken as the bucket. */
    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.setObject(uploadAddress);
        if (uploadAddress != null && uploadAddress.indexOf('/') > 0) {
            info.setBucket(uploadAddress.substring(0, uploadAddress.indexOf('/')));
        }
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(filePath);
        info.setVodInfo(vodInfo);
        files.add(info);
    }

    @Override
    public void start() {
        final List<UploadFileInfo> queued = new ArrayList<>(files);
        files.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UploadFileInfo info : queued) {
                    upload(info);
                }
            }
        }, "vod-upload").start();
    }

    private void upload(UploadFileInfo info) {
        callback.onUploadStarted(info);
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            callback.onUploadFailed(info, "404", "file not found: " + info.getFilePath());
            return;
        }
        long total = file.length();
        long read = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                read += n;
                callback.onUploadProgress(info, read, total);
            }
        } catch (IOException e) {
            callback.onUploadFailed(info, "500", String.valueOf(e.getMessage()));
            return;
        }
        callback.onUploadSucceed(info);
    }
}
