/*
 * Sets up crash reporting with the Bugly CrashReport library at app start and also keeps each
 * crash in a local file. init compares the current process name with the application's main
 * process name and passes the result to initBugly, which installs a crash callback, initializes
 * CrashReport and attaches channel, version and device id. For every crash except a
 * FlutterException, the callback writes the text to CrashLog, calls handleException (toast,
 * package info into buildInfoMap, then writeCrashFile), returns thread, activity and
 * file-descriptor counts as extra data, and stores a crash flag. Every method first asks
 * PatchProxy and returns its result instead when it reports support.
 */
package com.dranorex.appinit;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.log.CrashLog;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.dyrouter.api.ThrowableCallback;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.lib.utils.DYThreadUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.module.base.manager.DYActivityManager;
import com.orhanobut.logger.MasterLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.douyu.misc.helper.SpHelper;

/**
 * 初始化Bugly，同时将Crash信息写入本地文件
 */
@AppInit(initKey = "bugly_init")
public class BuglyAppInit implements IAppInit {

    public static PatchRedirect redirect;

    /**
     * Filled by collectPackageInfo on each handled crash; it is a plain HashMap, so a later crash
     * overwrites the same three keys.
     */
    public Map<String, String> buildInfoMap = new HashMap<>();
    /**
     * Gives crash file names a yyyy-MM-dd-HH-mm-ss stamp; SimpleDateFormat is not thread-safe, and
     * crash handling reaches it through the callback, whose methods are synchronized on one
     * object.
     */
    @SuppressLint("SimpleDateFormat")
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Read in initBugly to choose the app id, so it must be set before init runs.
     */
    public static boolean isTestBuild;
    /**
     * SpHelper key set to true by the crash callback; nothing shown here resets it to false.
     */
    public static final String APPLICATION_CRASH_KEY = "IS_APPLICATION_CRASH";

    private void initBugly(Context context, boolean isMainProcess) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isMainProcess ? (byte) 1 : 0)}, this, redirect, false, 3507, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Test builds use a separate app id string, so their crashes are not mixed with release
        // reports.
        String appId = isTestBuild ? "BUGLY_TEST_APP_ID" : "BUGLY_APP_ID";
        try {
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
            // The callback is set on the strategy before initCrashReport is given that strategy.
            userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                public static PatchRedirect redirect;

                @Override
                public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    PatchProxyResult onCrashHandleStart2GetExtraDatas = PatchProxy.proxy(new Object[]{Integer.valueOf(crashType), errorType, errorMessage, errorStack}, this, redirect, false, 3492, new Class[]{Integer.TYPE, String.class, String.class, String.class}, byte[].class);
                    if (onCrashHandleStart2GetExtraDatas.isSupport) {
                        return (byte[]) onCrashHandleStart2GetExtraDatas.result;
                    }
                    try {
                        return "Extra data.".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException unused) {
                        return null;
                    }
                }

                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    PatchProxyResult onCrashHandleStart = PatchProxy.proxy(new Object[]{Integer.valueOf(crashType), errorType, errorMessage, errorStack}, this, redirect, false, 3491, new Class[]{Integer.TYPE, String.class, String.class, String.class}, Map.class);
                    if (onCrashHandleStart.isSupport) {
                        return (Map) onCrashHandleStart.result;
                    }
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    // Flutter crashes skip local logging, the toast and the crash flag and get an
                    // empty map; errorType must be non-null here, or equals throws.
                    if (errorType.equals("FlutterException")) {
                        return linkedHashMap;
                    }
                    String threadInfo = DYWorkManager.getThreadInfo();
                    String crashTypeName = null;
                    // Codes 0 to 7 map to names; any other code leaves crashTypeName null, and the
                    // text then reads crashType = null.
                    switch (crashType) {
                        case 0:
                            crashTypeName = "CRASHTYPE_JAVA_CRASH";
                            break;
                        case 1:
                            crashTypeName = "CRASHTYPE_JAVA_CATCH";
                            break;
                        case 2:
                            crashTypeName = "CRASHTYPE_NATIVE";
                            break;
                        case 3:
                            crashTypeName = "CRASHTYPE_U3D";
                            break;
                        case 4:
                            crashTypeName = "CRASHTYPE_ANR";
                            break;
                        case 5:
                            crashTypeName = "CRASHTYPE_COCOS2DX_JS";
                            break;
                        case 6:
                            crashTypeName = "CRASHTYPE_COCOS2DX_LUA";
                            break;
                        case 7:
                            crashTypeName = "CRASHTYPE_BLOCK";
                            break;
                    }
                    // For crashType 4 and errorType X the text starts "crashType = CRASHTYPE_ANR",
                    // then "errorType = X", one field per line, each line ending in a newline.
                    String crashText = "crashType = " + crashTypeName + "\nerrorType = " + errorType + "\nerrorMessage = " + errorMessage + "\nerrorStack = " + errorStack + "\n";
                    CrashLog.write(crashText);
                    // Runs inside the library callback on the crashing thread, so the toast and
                    // file write finish before the extra data is returned.
                    BuglyAppInit.this.handleException(crashText, context);
                    StepLog.log("crash", threadInfo);
                    linkedHashMap.put("threadInfo", threadInfo);
                    linkedHashMap.put("dythreadscount", String.valueOf(DYThreadUtils.getThreadCount()));
                    Object currentActivity = DYActivityManager.getInstance().getCurrentActivity();
                    linkedHashMap.put("currentActivity", currentActivity == null ? "null" : currentActivity.getClass().getName());
                    // Counts open file descriptors by listing this process's /proc fd directory;
                    // 212 entries are stored as the string "212".
                    linkedHashMap.put("fdcounts", String.valueOf(new File("/proc/" + Process.myPid() + "/fd").listFiles().length));
                    // Written last, so the flag is set only when every step above completed
                    // without throwing.
                    new SpHelper().putBoolean(BuglyAppInit.APPLICATION_CRASH_KEY, true);
                    return linkedHashMap;
                }
            });
            // DYEnvConfig.isDebug is passed as the library's debug flag.
            CrashReport.initCrashReport(context, appId, DYEnvConfig.isDebug, userStrategy);
            CrashReport.setAppChannel(context, DYManifestUtil.getChannel());
            CrashReport.setAppVersion(context, String.valueOf(DYAppUtils.getAppVersion()));
            String deviceId = DYUUIDUtils.getDeviceId();
            // The device id is attached as user data "did" and, in both process branches, also as
            // the user id.
            CrashReport.putUserData(context, "did", deviceId);
            CrashReport.putUserData(context, "isLbUpdate", "0");
            // Only the main process also gives DYRouter a ThrowableCallback that sends the
            // Throwables it reports to CrashReport as caught exceptions; the early return skips
            // the setUserId below, which the main branch already made.
            if (isMainProcess) {
                CrashReport.setUserId(deviceId);
                DYRouter.getInstance().postException(new ThrowableCallback() {
                    public static PatchRedirect redirect;

                    @Override // com.evmeto.lib.dyrouter.api.ThrowableCallback
                    public void onException(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, redirect, false, 3558, new Class[]{Throwable.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        CrashReport.postCatchedException(th);
                    }
                });
                return;
            }
            // Reached only by non-main processes, which set the same user id without the router
            // callback.
            CrashReport.setUserId(deviceId);
        } catch (Exception e) {
            StepLog.log("bugly_init_error", e.getMessage());
        }
    }

    /**
     * Logs the text; only non-null text also triggers the toast, package info and crash file, and
     * the crash callback always passes a non-null string, so it takes that branch.
     */
    private void handleException(String str, Context context) {
        if (PatchProxy.proxy(new Object[]{str, context}, this, redirect, false, 3508, new Class[]{String.class, Context.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.e("[handleException]", str);
        if (str != null) {
            ToastUtils.show("很抱歉,程序出现异常,即将退出.");
            collectPackageInfo(context);
            writeCrashFile(str);
        }
    }

    private void collectPackageInfo(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, redirect, false, 3509, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 1);
            if (packageInfo != null) {
                // A null versionName is stored as the text "null" so the map never holds null;
                // versionCode is the int code turned into a string.
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                this.buildInfoMap.put("versionName", versionName);
                this.buildInfoMap.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MasterLog.e("an error occurred when collect package info", e.getMessage());
        }
        // Build_info is stored even when the package lookup failed.
        this.buildInfoMap.put("Build_info", DYAppUtils.getBuildInfo());
    }

    /**
     * Returns the file name even when storage is not writable and nothing was written, and null
     * only when an exception was caught.
     */
    private String writeCrashFile(String str) {
        PatchProxyResult writeCrashFile = PatchProxy.proxy(new Object[]{str}, this, redirect, false, 3510, new Class[]{String.class}, String.class);
        if (writeCrashFile.isSupport) {
            return (String) writeCrashFile.result;
        }
        FileOutputStream fileOutputStream = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The millisecond suffix keeps names apart within one second, giving names of the form
            // crash-<stamp>-<millis>.Logger.
            String fileName = "crash-" + this.dateFormat.format(new Date()) + "-" + currentTimeMillis + ".Logger";
            File crashDir = DYFileUtils.getLogDir();
            if (DYFileUtils.isStorageWritable()) {
                FileOutputStream fileOutputStream2 = new FileOutputStream(new File(crashDir.getAbsolutePath(), fileName));
                // getBytes without an argument encodes with the platform default charset.
                fileOutputStream2.write(str.getBytes());
                fileOutputStream = fileOutputStream2;
            }
            // The crash text is logged whether or not a file was written.
            MasterLog.e("[Exception]" + str);
            return fileName;
        } catch (Exception e) {
            MasterLog.e("an error occured while writing file...", e.getMessage());
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override // com.evmeto.init.common.app.IAppInit
    public void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, redirect, false, 3506, new Class[]{Application.class}, Void.TYPE).isSupport) {
            return;
        }
        // isMainProcess is true when the name found for this pid equals the application's
        // processName; a process named with a ":push" suffix, for example, differs and gets false.
        initBugly(application, TextUtils.equals(DYAppUtils.getProcessName(application, Process.myPid()), application.getApplicationInfo().processName));
    }
}
