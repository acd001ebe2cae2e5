/*
 * Installs itself as the process-wide default uncaught exception handler and keeps the previous
 * handler. On a crash it fills a DotExt event, prints the trace, shows a toast from a new looper
 * thread, and gathers package and build info into extraInfo. It then writes a report built from
 * that info and the stack traces to StepLog, waits three seconds, and passes the exception to the
 * previous handler. init must run with a Context before any crash, because collectPackageInfo
 * reads that context.
 */
package com.dranorex.appinit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.dot2.DotExt;
import com.orhanobut.logger.MasterLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "ZC_CrashHandler";
    public static final String KEY_SHOW_CRASH_DIALOG = "keyShowCrashErrorDialog";

    /**
     * This is captured in init and may be null if no handler was set before.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    @SuppressLint("StaticFieldLeak")
    public static CrashHandler instance = new CrashHandler();
    /**
     * Entries stay between calls, and put replaces the versionName, versionCode and Build_info
     * keys each time.
     */
    public Map<String, String> extraInfo = new HashMap<>();
    @SuppressLint("SimpleDateFormat")
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // A second init would capture this object as defaultHandler, which is why
        // uncaughtException checks defaultHandler != this.
        this.context = context;
        // 获取默认的UncaughtExceptionHandler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 将此对象设为默认的UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so only that case goes straight
        // to the previous handler. The else branch also runs when there is no previous handler.
        if (!handleException(ex) && defaultHandler != null) {
            // Let the system default handler display
            defaultHandler.uncaughtException(thread, ex);
        }else{
            try {
                // This gives the toast thread three seconds to show its message before the process
                // is handed over.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                MasterLog.e("error : ", e.getMessage());
            }
            // The system handler ends the process once the report has been shown.
            if (defaultHandler != null && defaultHandler != this) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }


    /**
     * 处理异常
     * return true:处理了错误
     */
    private boolean handleException(Throwable throwable) {
        // This runs before the null check, so even a null throwable fills the event.
        reportCrashEvent();
        if (throwable == null) {
            return false;
        }
        throwable.printStackTrace();
        //打印错误信息
        MasterLog.e("[handleException]", throwable.getMessage());
        // 使用Toast提示异常
        new Thread() {
            @Override
            public void run() {
                try {
                    // The new thread gets its own message queue, and loop keeps it alive, so code
                    // that needs the current thread's looper can run here.
                    Looper.prepare();
                    ToastUtils.showToast("很抱歉,程序出现异常,即将退出.");
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // 收集设备信息
        collectPackageInfo(context);
        StepLog.log("CrashHandler", buildCrashReport(throwable));
        return true;
    }

    /**
     * 收集包信息
     */
    public void collectPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                extraInfo.put("versionName", versionName);
                extraInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MasterLog.e("an error occurred when collect package info", e.getMessage());
        }
        // Build info is added even when the package lookup failed.
        extraInfo.put("Build_info", DYAppUtils.getBuildInfo());
    }

    /**
     * The report has one key=value line for each extraInfo entry, in HashMap order, followed by
     * the traces, for example "versionCode=5\n" and then the text of the stack trace.
     */
    private String buildCrashReport(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable causeException = ex.getCause();
        // Each cause's full trace is added again on its own, besides the Caused by sections that
        // printStackTrace already writes.
        while (causeException != null) {
            causeException.printStackTrace(printWriter);
            causeException = causeException.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter before toString reads it.
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        return sb.toString();
    }

    private void reportCrashEvent() {
        DotExt dotExt = DotExt.obtain();
        dotExt.putExt("ea", "crash");
        dotExt.putExt("ec", "system");
    }
}
