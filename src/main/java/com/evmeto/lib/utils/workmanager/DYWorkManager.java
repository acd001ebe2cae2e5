/*
 * Runs the app's jobs on one thread pool shared by the whole process. Callers get the single
 * instance from getInstance or with, hand it NamedRunnable jobs through submit, and read its
 * counters with getThreadInfo. Each submission is logged through an optional Logger, which
 * setLogger may set or clear at any time.
 */
package com.evmeto.lib.utils.workmanager;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One background pool for the app's small jobs. The context given to getInstance/with only
 * names the caller; all callers share the pool.
 */
public class DYWorkManager {
    private static final String TAG = "DYWorkManager";
    private static final DYWorkManager INSTANCE = new DYWorkManager();
    private static volatile Logger logger;

    private final AtomicInteger threadCount = new AtomicInteger();
    private final ThreadPoolExecutor executor;

    private DYWorkManager() {
        // There are at least two threads, even on a one-core device. Core and maximum sizes are
        // equal and the queue is unbounded, so the pool never grows past this count and extra jobs
        // wait in order.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "DYWorkManager-" + threadCount.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }
        });
        // With the 30-second keep-alive, even core threads end after that long idle. The counter
        // keeps rising, so a later thread on a four-core device may be named DYWorkManager-5.
        executor.allowCoreThreadTimeOut(true);
    }

    public static DYWorkManager getInstance(Context context) {
        return INSTANCE;
    }

    public static DYWorkManager with(Context context) {
        return INSTANCE;
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

    public void submit(final NamedRunnable runnable) {
        // A null runnable fails here with a NullPointerException before it reaches the pool.
        log("submit " + runnable.getName());
        executor.execute(runnable);
    }

    /** Pool state as text: active, pooled and queued counts. */
    public static String getThreadInfo() {
        ThreadPoolExecutor e = INSTANCE.executor;
        return "active=" + e.getActiveCount() + ", pool=" + e.getPoolSize()
                + ", queued=" + e.getQueue().size() + ", completed=" + e.getCompletedTaskCount();
    }

    private static void log(String message) {
        // The logger is read once into a local, so a concurrent setLogger(null) between the check
        // and the call cannot lead to a call on null.
        Logger l = logger;
        if (l != null) {
            l.log(TAG, message);
        }
    }
}
