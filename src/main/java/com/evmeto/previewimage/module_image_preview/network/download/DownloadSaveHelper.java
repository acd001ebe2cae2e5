/*
 * Copies one image to saveDir/fileName on a new thread for each download call. save picks the
 * source, an OkHttp request for http(s) urls or a FileInputStream otherwise, and copy streams it
 * into the target while posting progress. The outcome is always posted to the main looper, and a
 * failed save deletes what was written first.
 */
package com.evmeto.previewimage.module_image_preview.network.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves one image as saveDir/fileName: an http(s) url is downloaded, a local path or file:// url
 * is copied. Runs on its own thread; the callback is called on the main thread.
 */
public class DownloadSaveHelper {

    /**
     * Shared by all instances; built on first use under the class lock in client().
     */
    private static OkHttpClient client;

    private final String saveDir;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DownloadCallback {
        /** Share of the bytes written so far, 0..1. */
        void onProgress(double progress);

        void onSuccess(String path);

        void onFail();
    }

    public DownloadSaveHelper(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void download(final String url, final DownloadCallback callback) {
        // Each call starts its own thread; nothing queues or limits concurrent calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(saveDir, fileName);
                boolean ok;
                try {
                    File dir = target.getParentFile();
                    // Missing parent directories are created; if that fails, opening the output
                    // stream throws and the save counts as failed.
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    ok = save(url, target, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
                // Any failure, including a source that yields zero bytes, removes the target so no
                // partial file stays behind.
                if (!ok) {
                    target.delete();
                }
                final boolean success = ok;
                final String path = target.getAbsolutePath();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the work still runs and only the result is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess(path);
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean save(String url, File target, DownloadCallback callback) throws IOException {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // execute() blocks this background thread until the response arrives; a non-2xx status
            // or a missing body counts as failure.
            Response response = client().newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return false;
                }
                return copy(body.byteStream(), body.contentLength(), target, callback);
            } finally {
                // Closing the response releases the connection even when copy throws.
                response.close();
            }
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        File source = new File(path);
        if (!source.isFile()) {
            return false;
        }
        return copy(new FileInputStream(source), source.length(), target, callback);
    }

    private boolean copy(InputStream in, long total, File target, final DownloadCallback callback) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                // Progress is posted only when the size is known, since contentLength() gives -1
                // otherwise; a first 8192-byte read out of 16384 posts 0.5.
                if (total > 0 && callback != null) {
                    final double progress = (double) written / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress);
                        }
                    });
                }
            }
            // A source that yields zero bytes counts as failure.
            return written > 0;
        } finally {
            out.close();
            in.close();
        }
    }
}
