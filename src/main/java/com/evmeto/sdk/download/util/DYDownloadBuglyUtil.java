/*
 * Writes a download error to the DYLog error log, then wraps it in a DYDownloadCatchedException
 * and posts it to the crash reporter as a caught exception. Any exception thrown while doing so is
 * only logged through MasterLog, so callers never see these methods fail.
 */
package com.evmeto.sdk.download.util;

import android.util.Log;

import com.evmeto.lib.dylog.DYLogSdk;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.orhanobut.logger.MasterLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * downloadsdk 的bugly异常辅助类
 */
public class DYDownloadBuglyUtil {

    public static final String TAG= "DYDownloadBuglyUtil";
    public static PatchRedirect patch$Redirect;

    public static void reportException(String msg) {
        // When PatchProxy reports isSupport, the call ends here and nothing is logged or posted.
        if (PatchProxy.proxy(new Object[]{msg}, null, patch$Redirect, true, 1323, new Class[]{String.class},
                Void.TYPE).isSupport) {
            return;
        }
        try {
            DYLogSdk.error(TAG,"" + msg);
            DYDownloadCatchedException e = new DYDownloadCatchedException(msg);
            CrashReport.postCatchedException(e);
        } catch (Exception e2) {
            MasterLog.e(TAG,e2);
        }
    }

    public static void reportException(String msg, Throwable e) {
        if (PatchProxy.proxy(new Object[]{msg, e}, null, patch$Redirect, true, 1324, new Class[]{String.class, Throwable.class},
                Void.TYPE).isSupport) {
            return;
        }
        try {
            // Log.getStackTraceString appends the cause's trace straight after msg, with no
            // separator between them.
            DYLogSdk.error(TAG,msg + Log.getStackTraceString(e));
            DYDownloadCatchedException e2 = new DYDownloadCatchedException(msg, e);
            CrashReport.postCatchedException(e2);
        } catch (Exception e3) {
            MasterLog.e(TAG,e3);
        }
    }
}
