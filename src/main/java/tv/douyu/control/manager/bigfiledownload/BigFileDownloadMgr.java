/*
 * Downloads one file per call through DYDownload, using a Builder that holds the url, target
 * directory, file name and auto-retry flag. download stores the caller's listener and marks the
 * url as not yet retried in retryFlags. scheduleDownload then hands the work to a DYWorkManager
 * thread when called on the main looper, or runs it at once otherwise. enqueueDownload resolves
 * the directory and file name, builds a DYDownloadTask and enqueues it with a
 * SimpleDYDownloadListener that forwards completion and errors to the caller's listener and may
 * enqueue the task one more time after an error. Apart from the plain getters, setters and
 * constructor, each method first asks PatchProxy and returns early when it reports isSupport.
 */
package tv.douyu.control.manager.bigfiledownload;

import android.os.Looper;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.evmeto.sdk.download.DYDownload;
import com.evmeto.sdk.download.DYDownloadTask;
import com.evmeto.sdk.download.listener.SimpleDYDownloadListener;

import java.util.HashMap;

public class BigFileDownloadMgr {
    public static PatchRedirect patchRedirect;
    /**
     * Configuration read on every download call; it is held by reference, so builder changes made
     * after build still affect later downloads.
     */
    public Builder builder;
    /**
     * Replaced on each download call; the task listener reads this field when a callback fires, so
     * a later download call also redirects callbacks from an earlier task.
     */
    public BigFileDownloadListener listener;
    /**
     * Maps each url to whether its single retry has been used: download stores FALSE and the error
     * callback stores TRUE after re-enqueueing. The error callback unboxes this entry, so download
     * must have put the url here first.
     */
    public HashMap<String, Boolean> retryFlags = new HashMap<>();
    /**
     * Holds the task listener most recently created by enqueueDownload; the retry in the error
     * callback re-enqueues with whichever listener this field holds at that moment.
     */
    public SimpleDYDownloadListener downloadListener = null;

    /**
     * Mutable, chainable configuration: each setter returns this, and fields that are never set
     * stay null or false.
     */
    public static class Builder {
        public static PatchRedirect patchRedirect;
        public String url = null;
        public boolean autoRetry = false;
        public String directory = null;
        public String fileName = null;

        /**
         * The static getters let the manager read a given builder's fields.
         */
        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static boolean getAutoRetry(Builder builder) {
            return builder.autoRetry;
        }

        public static String getDirectory(Builder builder) {
            return builder.directory;
        }

        public static String getFileName(Builder builder) {
            return builder.fileName;
        }

        public Builder setAutoRetry(boolean flag) {
            this.autoRetry = flag;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Returns the PatchProxy result when it reports isSupport; otherwise creates a manager
         * through the private constructor, wrapping this builder.
         */
        public BigFileDownloadMgr build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6400, new Class[0], BigFileDownloadMgr.class);
            if (result.isSupport) {
                return (BigFileDownloadMgr) result.result;
            }
            return new BigFileDownloadMgr(this);
        }
    }

    /**
     * Static entry point that the worker runnable in scheduleDownload uses to reach the private
     * enqueueDownload on a given manager.
     */
    public static void enqueueDownloadOf(BigFileDownloadMgr bigFileDownloadMgr, String url, boolean autoRetry, String directory, String fileName) {
        if (PatchProxy.proxy(new Object[]{bigFileDownloadMgr, url, new Byte(autoRetry ? (byte) 1 : (byte) 0), directory, fileName}, null, patchRedirect, true, 6350, new Class[]{BigFileDownloadMgr.class, String.class, Boolean.TYPE, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        bigFileDownloadMgr.enqueueDownload(url, autoRetry, directory, fileName);
    }

    /**
     * The static getters are how the anonymous task listener reads the manager's current fields
     * when a callback fires.
     */
    public static BigFileDownloadListener getListener(BigFileDownloadMgr bigFileDownloadMgr) {
        return bigFileDownloadMgr.listener;
    }

    public static HashMap getRetryFlags(BigFileDownloadMgr bigFileDownloadMgr) {
        return bigFileDownloadMgr.retryFlags;
    }

    public static SimpleDYDownloadListener getDownloadListener(BigFileDownloadMgr bigFileDownloadMgr) {
        return bigFileDownloadMgr.downloadListener;
    }

    private void enqueueDownload(String url, boolean autoRetry, String directory, String fileName) {
        String absolutePath;
        PatchRedirect redirect = patchRedirect;
        if (PatchProxy.proxy(new Object[]{url, new Byte(autoRetry ? (byte) 1 : (byte) 0), directory, fileName}, this, redirect, false, 6348, new Class[]{String.class, Boolean.TYPE, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // An empty directory falls back to the shared download directory; otherwise
        // DYFileUtils.getRootDir resolves the given name.
        if (DYStrUtils.isEmpty(directory)) {
            absolutePath = DYFileUtils.getDownloadDir().getAbsolutePath();
        } else {
            absolutePath = DYFileUtils.getRootDir(directory).getAbsolutePath();
        }
        // An empty fileName is replaced by the name taken from the url; for example, a url ending
        // in /a.mp4?x=1 gives a.mp4.
        String fileNameFromUrl = DYStrUtils.isEmpty(fileName) ? fileNameFromUrl(url) : fileName;
        DYDownloadTask downloadTask = new DYDownloadTask.Builder(url, absolutePath, fileNameFromUrl).build();
        // The task listener captures url and autoRetry from this call, and reads the manager's
        // listener, retry flags and downloadListener through the static getters each time it
        // fires.
        SimpleDYDownloadListener taskListener = new SimpleDYDownloadListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void completed(DYDownloadTask task, long totalBytes) {
                PatchRedirect redirect = patchRedirect;
                if (PatchProxy.proxy(new Object[]{task, new Long(totalBytes)}, this, redirect, false, 6404, new Class[]{DYDownloadTask.class, Long.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                // The caller's listener may be null; completion then notifies no one.
                if (BigFileDownloadMgr.getListener(BigFileDownloadMgr.this) != null) {
                    BigFileDownloadMgr.getListener(BigFileDownloadMgr.this).onFinish(task);
                }
            }

            @Override
            public void error(DYDownloadTask task, Exception exception) {
                PatchRedirect redirect = patchRedirect;
                if (PatchProxy.proxy(new Object[]{task, exception}, this, redirect, false, 6405, new Class[]{DYDownloadTask.class, Exception.class}, Void.TYPE).isSupport) {
                    return;
                }
                if (BigFileDownloadMgr.getListener(BigFileDownloadMgr.this) != null) {
                    BigFileDownloadMgr.getListener(BigFileDownloadMgr.this).onError(task, exception);
                }
                // The failed task is cancelled first; the retry below enqueues this same task
                // object again rather than building a new one.
                DYDownload.with().cancel(task);
                // Retries the download once when auto-retry is enabled.
                if (!((Boolean) BigFileDownloadMgr.getRetryFlags(BigFileDownloadMgr.this).get(url)).booleanValue() && autoRetry) {
                    // Trace with autoRetry true: the first error finds FALSE, re-enqueues the task
                    // and stores TRUE; a second error finds TRUE and stops. onError fires on both
                    // errors.
                    DYDownload.with().enqueue(task, BigFileDownloadMgr.getDownloadListener(BigFileDownloadMgr.this));
                    BigFileDownloadMgr.getRetryFlags(BigFileDownloadMgr.this).put(url, Boolean.TRUE);
                }
            }
        };
        // Stored before enqueueing so that the retry path can find it; each call overwrites the
        // previous listener.
        this.downloadListener = taskListener;
        DYDownload.with().enqueue(downloadTask, taskListener);
    }

    private void scheduleDownload(final String url, final boolean autoRetry, final String directory, final String fileName) {
        PatchRedirect redirect = patchRedirect;
        if (PatchProxy.proxy(new Object[]{url, new Byte(autoRetry ? (byte) 1 : (byte) 0), directory, fileName}, this, redirect, false, 6347, new Class[]{String.class, Boolean.TYPE, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // On the main looper, the enqueue work is submitted as a named runnable to DYWorkManager,
        // which reaches enqueueDownload through enqueueDownloadOf; on any other thread,
        // enqueueDownload runs directly.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            DYWorkManager.getInstance(DYEnvConfig.appContext).submit(new NamedRunnable("BigFileDownloadMgr") {
                public static PatchRedirect patchRedirect;

                @Override // com.evmeto.lib.utils.workmanager.NamedRunnable
                public void execute() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6292, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    BigFileDownloadMgr.enqueueDownloadOf(BigFileDownloadMgr.this, url, autoRetry, directory, fileName);
                }
            });
        } else {
            enqueueDownload(url, autoRetry, directory, fileName);
        }
    }

    /**
     * Takes the file name from the url's last path segment, dropping any query string.
     */
    private String fileNameFromUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 6349, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        // Fallback name returned when parsing throws.
        String name = "defualt";
        try {
            // 63 is '?' and 47 is '/'. The text before the last '?' and after the last '/' ahead
            // of it is used. With no '?', the whole tail after the last '/' is used. With no '/', the tail
            // starts at index 0.
            int lastIndexOf = url.lastIndexOf(63);
            if (lastIndexOf > 1) {
                return url.substring(url.lastIndexOf(47, lastIndexOf) + 1, lastIndexOf);
            }
            return url.substring(url.lastIndexOf(47) + 1);
        } catch (Exception ignored) {
            return name;
        }
    }

    public void download(BigFileDownloadListener bigFileDownloadListener) {
        PatchRedirect redirect = patchRedirect;
        if (PatchProxy.proxy(new Object[]{bigFileDownloadListener}, this, redirect, false, 6346, new Class[]{BigFileDownloadListener.class}, Void.TYPE).isSupport) {
            return;
        }
        Builder builder = this.builder;
        // Without a builder or url nothing happens, and the listener is not stored. Otherwise the
        // url's flag is reset to FALSE, which allows one retry again even for a url that was
        // downloaded before, and the listener is replaced before scheduling.
        if (builder != null && Builder.getUrl(builder) != null) {
            this.retryFlags.put(Builder.getUrl(this.builder), Boolean.FALSE);
            this.listener = bigFileDownloadListener;
            scheduleDownload(Builder.getUrl(this.builder), Builder.getAutoRetry(this.builder), Builder.getDirectory(this.builder), Builder.getFileName(this.builder));
        }
    }

    /**
     * Private, so managers come from Builder.build.
     */
    private BigFileDownloadMgr(Builder builder) {
        this.builder = builder;
    }
}
