// Stand-in for the VOD upload SDK's client (com.aliyun.video.android:upload, not served). Per queued file it reports
// started (where the caller sets the auth and address), PUTs the file to the upload address (a URL whose "object"
// query names the object key), reports progress as it sends, then success with that object key as location; a
// missing file, a refused or failed PUT fails with the status as code.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VODUploadClientImpl implements VODUploadClient {

    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, String> auths = new ConcurrentHashMap<>();
    private final Map<UploadFileInfo, String> addresses = new ConcurrentHashMap<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    /** The object key is the address's "object" query value; its first path segment, if any, is taken as the bucket. */
    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        auths.put(info, uploadAuth);
        addresses.put(info, uploadAddress);
        String object = Uri.parse(uploadAddress).getQueryParameter("object");
        info.setObject(object);
        if (object != null && object.indexOf('/') > 0) {
            info.setBucket(object.substring(0, object.indexOf('/')));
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

    /**
     * Sends one plain HTTP PUT per file, with no retries and no token expiry, so onUploadRetry,
     * onUploadRetryResume and onUploadTokenExpired are never called here; the SDK uploads through
     * its OSS client and reports those cases.
     */
    private void upload(UploadFileInfo info) {
        callback.onUploadStarted(info);
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            callback.onUploadFailed(info, "404", "file not found: " + info.getFilePath());
            return;
        }
        String address = addresses.get(info);
        if (address == null) {
            callback.onUploadFailed(info, "400", "no upload address");
            return;
        }
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[64 * 1024];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Authorization", auths.get(info));
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onUploadProgress(info, sent, total);
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onUploadFailed(info, String.valueOf(status), connection.getResponseMessage());
                return;
            }
        } catch (IOException e) {
            callback.onUploadFailed(info, "500", String.valueOf(e.getMessage()));
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.onUploadSucceed(info);
    }
}
