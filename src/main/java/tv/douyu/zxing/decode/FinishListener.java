/*
 * Closes a given activity from any of three triggers: a dialog button click, a dialog cancel, or
 * being run as a task. Both dialog callbacks delegate to run, so every path ends in the same
 * finish() call. InactivityTimer schedules it as its timeout task.
 */
package tv.douyu.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

/**
 * Simple listener used to finish the activity in a few cases.
 */
public final class FinishListener
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

    public static PatchRedirect patchRedirect;
    public final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    public void onCancel(DialogInterface dialogInterface) {
        if (PatchProxy.proxy(new Object[]{dialogInterface}, this, patchRedirect, false, 2648, new Class[]{DialogInterface.class}, Void.TYPE).isSupport) {
            return;
        }
        run();
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (PatchProxy.proxy(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 2649, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        run();
    }

    public void run() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2650, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // When InactivityTimer schedules this, it runs on the executor's thread rather than on the
        // UI thread.
        activityToFinish.finish();
    }

}
