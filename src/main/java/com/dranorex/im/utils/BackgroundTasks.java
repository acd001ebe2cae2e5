/*
 * Keeps one Android Handler in a static instance for posting runnables, either right away or after
 * a delay. init must run before getInstance, which returns null until then. The Handler is bound
 * to the Looper of the thread that calls init, so posted work runs on that thread.
 */
package com.dranorex.im.utils;

import android.os.Handler;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class BackgroundTasks {
    /**
     * new Handler() with no arguments needs a Looper on the constructing thread, and it throws
     * when init runs on a thread that has none.
     */
    public Handler handler = new Handler();
    public static BackgroundTasks instance;

    public static BackgroundTasks getInstance() {
        return instance;
    }

    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 930, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Each call replaces the instance, so callers still holding the previous instance keep
        // posting to its Handler.
        instance = new BackgroundTasks();
    }

    public static PatchRedirect patchRedirect;

    public Handler getHandler() {
        return this.handler;
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{runnable, new Long(delayMillis)}, this, patchRedirect, false, 932, new Class[]{Runnable.class, Long.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (boolean) proxyResult.result;
        }
        // Returns the Handler's result, which is false when the runnable could not be queued.
        return this.handler.postDelayed(runnable, delayMillis);
    }

    public void post(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, patchRedirect, false, 931, new Class[]{Runnable.class}, Void.TYPE).isSupport) {
            return;
        }
        this.handler.post(runnable);
    }
}
