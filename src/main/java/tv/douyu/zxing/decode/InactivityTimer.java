/*
 * Closes an activity once a fixed delay passes without a call to onActivity. The constructor
 * creates a single-thread scheduled executor and arms the first countdown. Each onActivity cancels
 * the pending task and schedules a fresh FinishListener, so the delay restarts from the latest
 * call. stop cancels the pending task and shuts the executor down, after which onActivity can no
 * longer schedule anything.
 */
package tv.douyu.zxing.decode;

import android.app.Activity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes an activity after a period of inactivity.
 */
public final class InactivityTimer {

    public static PatchRedirect patchRedirect;
    /**
     * 无人操作则关闭时间
     */
    public static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    public final Activity activity;
    public final ScheduledExecutorService executor;
    /**
     * Handle of the pending finish task, or null when none is armed. It is replaced on every
     * onActivity call.
     */
    public ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // Daemon threads keep a waiting timer from stopping the JVM from exiting.
        this.executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        // Arms the first countdown at construction, so the activity closes after the delay even if
        // onActivity is never called.
        onActivity();
    }

    private void cancelPendingFinish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2653, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (inactivityFuture != null) {
            // Passing true interrupts the task if it has already started, and nulling the field
            // makes a second cancel do nothing.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    /**
     * 启动定时关闭任务
     */
    public void onActivity() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2652, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Cancelling before scheduling keeps repeated calls from stacking several finish tasks.
        cancelPendingFinish();
        inactivityFuture = executor.schedule(new FinishListener(activity),
                INACTIVITY_DELAY_SECONDS,
                TimeUnit.SECONDS);
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2654, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        cancelPendingFinish();
        // After shutdown the executor accepts no new tasks, so a later onActivity makes schedule
        // throw RejectedExecutionException.
        executor.shutdown();
    }

    public static final class DaemonThreadFactory implements ThreadFactory {
        public static PatchRedirect patchRedirect;

        /**
         * The constructor is private, so only the enclosing timer creates these factories.
         */
        private DaemonThreadFactory() {
        }

        public Thread newThread(Runnable runnable) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{runnable}, this, patchRedirect, false, 2651, new Class[]{Runnable.class}, Thread.class);
            if (proxy.isSupport) {
                return (Thread) proxy.result;
            }
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }

    }

}
