/*
 * Builds an RxJava scheduler once, lazily, over a fixed pool of two daemon threads, and later
 * calls return the same scheduler.
 */
package com.evmeto.sdk.net.utils.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * A small pool of daemon threads for the requests made while the app starts.
 */
public class LauncherThreadScheduler {
    private static final int THREADS = 2;
    /**
     * volatile, together with the second null check under the class lock, keeps two racing first
     * callers from creating two pools.
     */
    private static volatile Scheduler scheduler;

    public static Scheduler scheduler() {
        if (scheduler == null) {
            synchronized (LauncherThreadScheduler.class) {
                if (scheduler == null) {
                    final AtomicInteger count = new AtomicInteger();
                    ExecutorService executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "launcher-" + count.incrementAndGet());
                            // Daemon threads never keep the process alive. Tasks beyond the two
                            // running ones wait in the pool's queue. Names run launcher-1,
                            // launcher-2 within this pool.
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                    scheduler = Schedulers.from(executor);
                }
            }
        }
        return scheduler;
    }
}
