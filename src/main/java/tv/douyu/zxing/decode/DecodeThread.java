/*
 * Runs a Looper on its own thread and hosts a DecodeHandler there to receive decode work, while
 * other threads get that handler through getHandler. run creates the handler and then releases
 * readyLatch, so getHandler blocks until the thread has been started and has reached that point.
 */
package tv.douyu.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

    public static PatchRedirect patchRedirect;
    public CaptureActivityHandler activityHandler;
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public Handler handler;

    public DecodeThread(CaptureActivityHandler activityHandler) {
        this.activityHandler = activityHandler;
    }

    public Handler getHandler() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2646, new Class[0], Handler.class);
        if (proxy.isSupport) {
            return (Handler) proxy.result;
        }
        try {
            // Blocks until run counts the latch down, so calling this before start() waits until
            // the calling thread is interrupted.
            readyLatch.await();
        } catch (InterruptedException ie) {
            // fall through and return the current handler
        }
        // This is null if the wait was interrupted before run assigned the handler.
        return handler;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2647, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Looper.prepare();
        // The handler is created after Looper.prepare so that it binds to this thread's looper,
        // and before countDown so that waiting callers find it assigned.
        handler = new DecodeHandler(activityHandler);
        readyLatch.countDown();
        // Processes messages until the looper quits, and the thread ends only then.
        Looper.loop();
    }

}
