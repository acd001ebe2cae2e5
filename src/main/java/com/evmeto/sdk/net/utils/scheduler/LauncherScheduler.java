/*
 * Returns the LauncherThreadScheduler instance, so its callers share those two daemon threads.
 */
package com.evmeto.sdk.net.utils.scheduler;

import rx.Scheduler;

/**
 * The scheduler start-up work runs on; it shares the launcher threads.
 */
public class LauncherScheduler {

    public static Scheduler scheduler() {
        return LauncherThreadScheduler.scheduler();
    }
}
