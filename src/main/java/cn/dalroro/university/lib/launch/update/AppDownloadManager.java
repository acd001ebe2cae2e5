/*
 * Wraps DYDownload around a single download task that saves into a "silence" folder under the
 * download directory. The one task is created lazily by the first call that receives a URL
 * (download, cancel2, isDownloaded or getFilePath) and is reused afterwards, even when a later
 * call passes a different URL. resume2 and pause2 act only once a task exists. Callers normally
 * share the eagerly built INSTANCE.
 */
package cn.dalroro.university.lib.launch.update;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.sdk.download.DYDownload;
import com.evmeto.sdk.download.DYDownloadTask;
import com.evmeto.sdk.download.DYStatusUtil;
import com.evmeto.sdk.download.listener.IDYDownloadListener;
import com.evmeto.sdk.download.listener.SimpleDYDownloadListener;

import java.io.File;

public class AppDownloadManager {
    public static PatchRedirect patchRedirect;
    /**
     * The constructor is also public, so a separate instance would hold its own independent task.
     */
    public static final AppDownloadManager INSTANCE = new AppDownloadManager();
    public final String downloadTag = "download_tag";
    /**
     * Null until createTask runs, and never cleared in this class, so the first URL fixes the task
     * for this instance's lifetime.
     */
    public DYDownloadTask downloadTask;

    public AppDownloadManager() {
    }

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    private String getFileNameFromUrl(String downloadUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadUrl}, this, patchRedirect, false, 3709, new Class[]{String.class}, String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        String fileName = "defualt";
        try {
            int t = downloadUrl.lastIndexOf('?');
            if (t > 1) {
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/', t) + 1, t);
            } else {
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            }
        } catch (Exception e) {
        }

        return fileName;
    }

    private void createTask(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 3708, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // The file is saved in the "silence" folder under DYFileUtils.getDownloadDir(), named from the URL.
        File saveDir = new File(DYFileUtils.getDownloadDir(), "silence");
        // The task is tagged with downloadTag and uses two connections; the file name comes from
        // getFileNameFromUrl.
        downloadTask = new DYDownloadTask.Builder(url, saveDir.getAbsolutePath(), getFileNameFromUrl(url))
                .setTaskTypeTag(downloadTag)
                .setTaskFileType(3)
                .setConnectionCount(2)
                .build();
    }

    private boolean hasTask() {
        return downloadTask != null;
    }

    public void download(String downloadUrl, IDYDownloadListener downloadListener) {

        if (PatchProxy.proxy(new Object[]{downloadUrl, downloadListener}, this, patchRedirect, false, 3707, new Class[]{String.class, IDYDownloadListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // A null listener is replaced before the URL check, so enqueue always receives a non-null
        // listener.
        if (downloadListener == null) {
            downloadListener = new SimpleDYDownloadListener();
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // An existing task is reused as it is, so enqueueing with a new URL still downloads the
        // first URL's task.
        if (!hasTask()) {
            createTask(downloadUrl);
        }
        DYDownload.with().enqueue(downloadTask, downloadListener);
    }


    public void resume2() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3711, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Does nothing until some URL-taking call has created the task.
        if (hasTask()) {
            DYDownload.with().resume(downloadTask);
        }
    }

    public void pause2() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3710, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (hasTask()) {
            DYDownload.with().pause(downloadTask);
        }
    }

    public void cancel2(String downloadUrl, boolean deleteFile) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy argument array.
        if (PatchProxy.proxy(new Object[]{downloadUrl, new Byte(deleteFile ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3713, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // Creates the task if needed, so cancel can target the expected file and delete it when
        // deleteFile is true.
        if (!hasTask()) {
            createTask(downloadUrl);
        }

        DYDownload.with().cancel(downloadTask, deleteFile);
    }

    public boolean isDownloaded(String downloadUrl) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadUrl}, this, patchRedirect, false, 3712, new Class[]{String.class}, Boolean.TYPE);

        if (proxyResult.isSupport) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Unlike getFilePath and cancel2, there is no empty-URL check here before the task is
        // created.
        if (!hasTask()) {
            createTask(downloadUrl);
        }
        // Any status other than COMPLETED, for example paused or running, yields false.
        return DYDownload.with().getDownloadStatus(downloadTask).equals(DYStatusUtil.Status.COMPLETED);
    }

    public String getFilePath(String downloadUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadUrl}, this, patchRedirect, false, 3714, new Class[]{String.class}, String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        if (!hasTask()) {
            createTask(downloadUrl);
        }
        // Returns null when the task reports no file.
        return downloadTask.getFile() != null ? downloadTask.getFile().getAbsolutePath() : null;
    }
}
