/*
 * One downloader, created on first use, runs jobs on three daemon threads and tracks them in jobs
 * by task key. enqueue adds a Job; its run either reports an existing target file or calls fetch.
 * pause and cancel go through stop, which removes the job from the map and flags it stopped. A job
 * reports completed or error only if finish can still remove it, so a stopped job stays silent.
 * Posted callbacks read the job's listener when they run, so a later enqueue of the same key
 * redirects them.
 */
package com.evmeto.sdk.download;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.evmeto.sdk.download.listener.IDYDownloadListener;
import com.evmeto.sdk.download.listener.SimpleDYDownloadListener;
import com.evmeto.sdk.download.util.DYDownloadBuglyUtil;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * File downloader over OkHttp. A task is written to "name.part" in its directory (resumed with a
 * Range request when that file exists) and renamed to its name when complete. A task whose file is
 * already complete reports completed without fetching again. Callbacks run on the main thread.
 */
public class DYDownload {
    public static final String TAG = "DYDownload";
    /**
     * At most three transfers run at once; further jobs wait in the executor queue and report
     * PENDING.
     */
    private static final int THREAD_COUNT = 3;
    private static volatile DYDownload instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT, new java.util.concurrent.ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG + "-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Queued or running downloads by target path
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();

    /**
     * Creates the shared downloader at start; it needs nothing from the application.
     */
    public static void init(Application application) {
        with();
    }

    public static DYDownload with() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (DYDownload.class) {
                if (instance == null) {
                    instance = new DYDownload();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the task, or, when it is already queued or running, only swaps in this listener.
     */
    public synchronized void enqueue(DYDownloadTask task, IDYDownloadListener listener) {
        if (listener == null) {
            listener = new SimpleDYDownloadListener();
        }
        // Stored on the task so resume can reuse it.
        task.listener = listener;
        Job job = jobs.get(task.getKey());
        // A duplicate key starts no second transfer.
        if (job != null) {
            job.listener = listener;
            return;
        }
        job = new Job(task, listener);
        jobs.put(task.getKey(), job);
        executor.execute(job);
    }

    /**
     * Starts a paused task again with the listener of its last enqueue.
     */
    public void resume(DYDownloadTask task) {
        // If the stored listener is null, enqueue falls back to SimpleDYDownloadListener.
        enqueue(task, task.listener);
    }

    /**
     * Stops the task and keeps the partial file, so a later enqueue continues from it.
     */
    public void pause(DYDownloadTask task) {
        // The part file is kept, so the next fetch sends a Range from its length.
        stop(task);
    }

    public void cancel(DYDownloadTask task) {
        cancel(task, false);
    }

    /**
     * Stops the task; with deleteFile also removes its partial and complete file.
     */
    public void cancel(DYDownloadTask task, boolean deleteFile) {
        stop(task);
        if (deleteFile) {
            task.getPartFile().delete();
            task.getTargetFile().delete();
        }
    }

    public DYStatusUtil.Status getDownloadStatus(DYDownloadTask task) {
        Job job = jobs.get(task.getKey());
        if (job != null) {
            // started is set when a pool thread begins run, so a job still in the queue reads
            // PENDING.
            return job.started ? DYStatusUtil.Status.RUNNING : DYStatusUtil.Status.PENDING;
        }
        if (task.getTargetFile().isFile()) {
            return DYStatusUtil.Status.COMPLETED;
        }
        // A part file with no job means a paused or failed download that can continue.
        if (task.getPartFile().isFile()) {
            return DYStatusUtil.Status.IDLE;
        }
        return DYStatusUtil.Status.UNKNOWN;
    }

    private synchronized void stop(DYDownloadTask task) {
        // Removing before stopping makes finish fail for this job, so it reports nothing
        // afterwards.
        Job job = jobs.remove(task.getKey());
        if (job != null) {
            job.stop();
        }
    }

    private synchronized boolean finish(Job job) {
        // The two-argument remove succeeds only while the key still maps to this exact job, so a
        // stopped job cannot remove or report over a newer job enqueued under the same key.
        return jobs.remove(job.task.getKey(), job);
    }

    private class Job implements Runnable {
        final DYDownloadTask task;
        volatile IDYDownloadListener listener;
        volatile boolean started;
        volatile boolean stopped;
        volatile Call call;

        Job(DYDownloadTask task, IDYDownloadListener listener) {
            this.task = task;
            this.listener = listener;
        }

        void stop() {
            // stopped is set before call is read, so either a call already assigned is cancelled
            // here or fetch sees stopped right after assigning it.
            stopped = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public void run() {
            started = true;
            final File target = task.getTargetFile();
            try {
                // An existing target file is taken as complete without checking its size.
                if (target.isFile()) {
                    if (finish(this)) {
                        postCompleted(target.length());
                    }
                    return;
                }
                long total = fetch(target);
                // -1 means the job was stopped, and then nothing is posted.
                if (total >= 0 && finish(this)) {
                    postCompleted(total);
                }
            } catch (final Exception e) {
                // Cancelling the call makes execute or a read throw; with stopped set that
                // exception is not reported.
                if (stopped || !finish(this)) {
                    return;
                }
                DYDownloadBuglyUtil.reportException("download failed: " + task.getUrl(), e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.error(task, e);
                    }
                });
            }
        }

        /**
         * Returns the size of the complete file, or -1 when the job was stopped on the way.
         */
        private long fetch(File target) throws IOException {
            File dir = target.getParentFile();
            // A missing directory that cannot be created fails the job with an IOException.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File part = task.getPartFile();
            // Resume point: a 400-byte part file sends Range: bytes=400-.
            long sofar = part.isFile() ? part.length() : 0;
            Request.Builder request = new Request.Builder().url(task.getUrl());
            if (sofar > 0) {
                request.header("Range", "bytes=" + sofar + "-");
            }
            call = client.newCall(request.build());
            // Covers a stop that came before call was assigned, when Job.stop had nothing to
            // cancel.
            if (stopped) {
                return -1;
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + task.getUrl());
                }
                // A server that ignores the range sends the whole file again.
                boolean append = sofar > 0 && response.code() == 206;
                // With 400 bytes on disk, a 206 carrying 600 bytes appends and gives total 1000; a
                // 200 restarts at 0 and overwrites the part file.
                if (!append) {
                    sofar = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                // An unknown length gives total -1, so no progress is posted and the final size is
                // read from disk.
                long total = length < 0 ? -1 : sofar + length;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Checked for every buffer, so a stop ends the transfer within one read
                        // and leaves the part file for a later resume.
                        if (stopped) {
                            return -1;
                        }
                        out.write(buffer, 0, read);
                        sofar += read;
                        if (total > 0) {
                            // Posts only when the whole percent changes: with total 1000, 250
                            // bytes gives 25 and 255 bytes gives 25 again, so nothing new is
                            // posted.
                            int percent = (int) (sofar * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                // The float keeps fractions, e.g. 25.5 for 255 of 1000.
                                postProgress(sofar * 100f / total, sofar);
                            }
                        }
                    }
                }
            }
            if (stopped) {
                return -1;
            }
            // Reads as (target exists and cannot be deleted) or rename fails; an old target is
            // removed before the rename.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            MasterLog.d(TAG, "downloaded " + task.getUrl() + " to " + target);
            // Read from disk, so it is right even when the server sent no length.
            return target.length();
        }

        private void postProgress(final float percent, final long sofar) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress queued before a stop is dropped when it runs.
                    if (!stopped) {
                        listener.progress(task, percent, sofar);
                    }
                }
            });
        }

        private void postCompleted(final long totalBytes) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Not rechecked against stopped, because finish already decided that this job
                    // reports.
                    listener.completed(task, totalBytes);
                }
            });
        }
    }
}
