/*
 * Runs the app's startup initializers in numbered stages for the current process. The constructor
 * registers every initializer as an AppInitItem and groups the ones that apply to this process by
 * stage. process(stage, listener) then runs one stage's list, placing each item inline on the main
 * thread, on a shared background HandlerThread, or on a new thread of its own. A shared
 * AtomicInteger counts finished items so the listener fires after the last one, and a
 * CountDownLatch holds the main thread for up to three seconds while own-thread items run.
 */
package com.evmeto.init.api.app;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.dalroro.module.push.PushInit;

import com.evmeto.init.common.app.AppInitItem;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.user.launch.UserAppInit;
import com.evmeto.tribe.module.usercenter.init.DYViewAppInit;
import com.orhanobut.logger.MasterLog;
import com.dranorex.appinit.BannerResourceInit;
import com.dranorex.appinit.BridgeInit;
import com.dranorex.appinit.BuglyAppInit;
import com.dranorex.appinit.CrashHandlerAppInit;
import com.dranorex.appinit.DYDownLoadAppInit;
import com.dranorex.appinit.DYImageLoaderInit;
import com.dranorex.appinit.DYLogExtraAppInit;
import com.dranorex.appinit.DYWorkManagerAppInit;
import com.dranorex.appinit.DidInit;
import com.dranorex.appinit.HuskarAppInit;
import com.dranorex.appinit.ImageLoaderAppInit;
import com.dranorex.appinit.LaunchInit;
import com.dranorex.appinit.LoadConfigAppInit;
import com.dranorex.appinit.MMKVAppInit;
import com.dranorex.appinit.NetSDKAppInit;
import com.dranorex.appinit.OnlineVersionInit;
import com.dranorex.appinit.OpenInstallInit;
import com.dranorex.appinit.PointManagerAppInit;
import com.dranorex.appinit.ShareAppInit;
import com.dranorex.appinit.SyncServiceTimeAppInit;
import com.dranorex.im.appinit.IMAppinit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.douyu.lib.ui.webview.WebViewInit;

/**
 * Each method first calls PatchProxy.proxy. When the result reports support, the method returns at
 * once without running its own body; getHandler returns the proxy's result instead.
 */
public class AppInitTask {

    /**
     * Passed to every PatchProxy.proxy call made by this class's methods.
     */
    public static PatchRedirect patchRedirect;
    public static final String LAUNCHER_TIME_TAG = "launcherTime";
    public static final String LAUNCHER_TAG = "launcher";
    /**
     * Zero means unset. Every logged elapsed time is measured from this value.
     */
    public long startTime;
    /**
     * Created lazily by getHandler and reused by every async item of every stage, so those items
     * run one after another in the order they were posted.
     */
    public Handler handler;
    /**
     * Filled in call order by registerItems. That order carries into each stage's list and decides
     * the order in which process starts the items.
     */
    public List<AppInitItem> items = new ArrayList<>();
    /**
     * Holds only the items that match this process, keyed by their processStage.
     */
    public Map<Integer, List<AppInitItem>> itemsByStage = new HashMap<>();
    /**
     * Copy-on-write because background init threads append to it. It is filled only in debug or
     * with logging enabled, and it is never emptied between stages, so later dumps also include
     * earlier stages.
     */
    public CopyOnWriteArrayList<Integer> priorities = new CopyOnWriteArrayList<>();
    public Application application;
    public boolean isMainProcess;
    /**
     * For a process named cn.dalroro.gallery this is "[cn.dalroro.gallery]", the form that items'
     * processes strings are searched for.
     */
    public String processTag;
    /**
     * Used only to decide when the main process dumps the sorted priorities.
     */
    public int mainStage;
    /**
     * In any process other than the main one, every matching item is moved to this stage.
     */
    public int defaultStage;
    public boolean logEnabled;

    public AppInitTask(Application application, String processName, String mainProcessName, int defaultStage, int mainStage, boolean logEnabled) {
        this.application = application;
        // TextUtils.equals handles null, and two null names count as equal.
        this.isMainProcess = TextUtils.equals(processName, mainProcessName);
        this.processTag = "[" + processName + "]";
        this.mainStage = mainStage;
        this.defaultStage = defaultStage;
        this.logEnabled = logEnabled;
        // registerItems must run first, because groupItemsByStage only reads the items list.
        registerItems();
        groupItemsByStage();
    }

    /**
     * decrementAndGet is atomic, so exactly one caller sees zero. For a stage of three items the
     * count goes 3→2→1→0, and whichever thread finishes the third item calls the listener.
     */
    private void onItemDone(AtomicInteger atomicInteger, ProcessFinishListener processFinishListener) {
        if (PatchProxy.proxy(new Object[]{atomicInteger, processFinishListener}, this, patchRedirect, false, 7982, new Class[]{AtomicInteger.class, ProcessFinishListener.class}, Void.TYPE).isSupport) {
            return;
        }
        if (atomicInteger.decrementAndGet() == 0) {
            processFinishListener.onFinish();
        }
    }

    /**
     * Matching is a substring test on the processes string. An item whose processes contains
     * "[cn.dalroro.gallery]" matches in that process, as does any item equal to "[allprocess]".
     */
    private void groupItemsByStage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7983, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (this.items != null && !this.items.isEmpty()) {
            for (AppInitItem appInitItem : this.items) {
                // Only items meant for this process; debug-only items only in debug builds
                if ((TextUtils.equals(appInitItem.processes, "[allprocess]") || appInitItem.processes.contains(this.processTag)) && (DYEnvConfig.isDebug || !appInitItem.onlyForDebug)) {
                    if (!this.isMainProcess) {
                        // This writes into the shared item object, so in a non-main process every
                        // match ends up in defaultStage whatever stage it was registered with.
                        appInitItem.processStage = this.defaultStage;
                    }
                    // A stage key is created only when its first item appears, so a stage with no
                    // items has no entry and process treats it as empty.
                    if (!this.itemsByStage.containsKey(appInitItem.processStage)) {
                        this.itemsByStage.put(appInitItem.processStage, new ArrayList<>());
                    }
                    this.itemsByStage.get(appInitItem.processStage).add(appInitItem);
                }
            }
        }
    }

    /**
     * Only the WebViewInit entry uses "[allprocess]"; every other entry is limited to
     * "[cn.dalroro.gallery]". The two entries named "UserAppInit" wrap different classes and stay
     * separate items, because grouping never removes duplicates by name.
     */
    private void registerItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7985, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        this.items.add(new AppInitItem(new MMKVAppInit(), "MMKVAppInit", 200, "MMKV初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new NetSDKAppInit(), "NetSDKAppInit", 300, "新网络库初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new DidInit(), "DidInit", 310, "设备ID初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new HuskarAppInit(), "HuskarAppInit", 320, "huskar初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new LaunchInit(), "LaunchInit", 330, "launch初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new OpenInstallInit(), "OpenInstallInit", 340, "openInstall初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new PointManagerAppInit(), "PointManagerAppInit", 350, "打点库初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new CrashHandlerAppInit(), "CrashHandlerAppInit", 360, "CrashHandler初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new DYLogExtraAppInit(), "DYLogExtraAppInit", 500, "DYLogExtraConfig初始化", "true", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new UserAppInit(), "UserAppInit", 550, "user初始化", "true", "[cn.dalroro.gallery]", "false", "false", "true", 1));
        this.items.add(new AppInitItem(new com.dranorex.appinit.UserAppInit(), "UserAppInit", 550, "user初始化", "true", "[cn.dalroro.gallery]", "false", "false", "true", 1));
        this.items.add(new AppInitItem(new ShareAppInit(), "ShareAppInit", 570, "umeng初始化", "true", "[cn.dalroro.gallery]", "false", "false", "true", 1));
        this.items.add(new AppInitItem(new PushInit(), "PushInit", 580, "push初始化", "true", "[cn.dalroro.gallery]", "false", "false", "true", 1));
        this.items.add(new AppInitItem(new DYImageLoaderInit(), "DYImageLoaderInit", 600, "图片库初始化", "true", "[cn.dalroro.gallery]", "false", "false", "true", 1));
        this.items.add(new AppInitItem(new ImageLoaderAppInit(), "ImageLoaderAppInit", 600, "图片库初始化", "true", "[cn.dalroro.gallery]", "false", "false", "true", 1));
        this.items.add(new AppInitItem(new SyncServiceTimeAppInit(), "SyncServiceTimeAppInit", 700, "启动配置管理器同步服务器时间", "true", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new DYDownLoadAppInit(), "DYDownLoadAppInit", 800, "下载SDK初始化", "true", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new WebViewInit(), "WebViewInit", 1500, "WebView初始化", "false", "[allprocess]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new BridgeInit(), "BridgeInit", 1510, "Bridge初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new IMAppinit(), "IMAppinit", 1540, "im初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new DYWorkManagerAppInit(), "DYWorkManagerAppInit", 1600, "初始化DYWorkManager", "true", "[cn.dalroro.gallery]", "false", "false", "false", 3));
        this.items.add(new AppInitItem(new LoadConfigAppInit(), "LoadConfigAppInit", 1700, "DYLogExtraConfig初始化", "true", "[cn.dalroro.gallery]", "false", "false", "false", 3));
        this.items.add(new AppInitItem(new BuglyAppInit(), "BuglyAppInit", 3000, "BuglySDK初始化", "true", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new DYViewAppInit(), "DYViewAppInit", 3100, "帮助页初始化", "true", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new OnlineVersionInit(), "OnlineVersionInit", 3200, "配置版本初始化", "true", "[cn.dalroro.gallery]", "false", "false", "false", 1));
        this.items.add(new AppInitItem(new BannerResourceInit(), "BannerResourceInit", 3700, "资源位初始化", "false", "[cn.dalroro.gallery]", "false", "false", "false", 1));
    }

    /**
     * When neither debug mode nor logEnabled is on, the exception is dropped silently. Callers
     * still call onItemDone afterwards, so a failed item still counts as finished.
     */
    private void logInitError(Exception exc, AppInitItem appInitItem) {
        if (PatchProxy.proxy(new Object[]{exc, appInitItem}, this, patchRedirect, false, 7979, new Class[]{Exception.class, AppInitItem.class}, Void.TYPE).isSupport) {
            return;
        }
        if (DYEnvConfig.isDebug || this.logEnabled) {
            exc.printStackTrace();
            Log.e(LAUNCHER_TIME_TAG, appInitItem.description + "初始化错误" + exc.getMessage());
        }
    }

    /**
     * The elapsed time is measured from startTime. For example, startTime 1000 and a current time
     * of 1450 pass 450 to timeInfo. StepLog always receives the text, while logcat and the
     * priorities list receive it only in debug mode or with logEnabled.
     */
    private void logItemTime(AppInitItem appInitItem) {
        if (PatchProxy.proxy(new Object[]{appInitItem}, this, patchRedirect, false, 7978, new Class[]{AppInitItem.class}, Void.TYPE).isSupport) {
            return;
        }
        String timeInfo = appInitItem.timeInfo(System.currentTimeMillis() - this.startTime);
        StepLog.log(LAUNCHER_TAG, timeInfo);
        if (DYEnvConfig.isDebug || this.logEnabled) {
            this.priorities.add(appInitItem.priority);
            Log.d(LAUNCHER_TIME_TAG, timeInfo);
        }
    }

    /**
     * Prints every priority collected so far in ascending order. For example, items finishing with
     * 330, 200 and 310 log "200,310,330,".
     */
    private void logSortedPriorities(int stage) {
        if (PatchProxy.proxy(new Object[]{new Integer(stage)}, this, patchRedirect, false, 7977, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        if (!DYEnvConfig.isDebug) {
            return;
        }
        // The main process logs only at mainStage, while other processes log after every stage.
        if ((this.isMainProcess && stage == this.mainStage) || !this.isMainProcess) {
            StringBuilder sb = new StringBuilder();
            // The priorities are sorted on a snapshot copy, and the sorted copy then replaces the
            // list's contents.
            List asList = Arrays.asList(this.priorities.toArray());
            Collections.sort(asList);
            this.priorities.clear();
            this.priorities.addAll(asList);
            for (Integer num : this.priorities) {
                sb.append(String.valueOf(num));
                sb.append(",");
            }
            MasterLog.i("AppInitTask", sb.toString());
        }
    }

    /**
     * Starts a new thread for each such item, whatever the process or the item's asyncInit flag.
     */
    private void runInThread(final AppInitItem appInitItem, final CountDownLatch countDownLatch, final AtomicInteger atomicInteger, final ProcessFinishListener processFinishListener) {
        if (PatchProxy.proxy(new Object[]{appInitItem, countDownLatch, atomicInteger, processFinishListener}, this, patchRedirect, false, 7981, new Class[]{AppInitItem.class, CountDownLatch.class, AtomicInteger.class, ProcessFinishListener.class}, Void.TYPE).isSupport) {
            return;
        }
        new Thread(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7975, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    appInitItem.appInit.init(AppInitTask.this.application);
                    appInitItem.time = System.currentTimeMillis() - currentTimeMillis;
                    AppInitTask.this.logItemTime(appInitItem);
                    // The latch is counted down only when init returns normally. If init throws,
                    // this step is skipped, and process stops waiting for that item only when its
                    // timeout expires.
                    countDownLatch.countDown();
                } catch (Exception e) {
                    AppInitTask.this.logInitError(e, appInitItem);
                }
                // Runs after success and after failure alike, so the stage counter always reaches
                // zero once every item has ended.
                AppInitTask.this.onItemDone(atomicInteger, processFinishListener);
            }
        }).start();
    }

    /**
     * The item runs inline on the calling thread when it is not async, or when this is not the
     * main process. In a non-main process, asyncInit is therefore ignored and every
     * non-independent item blocks process until it finishes.
     */
    private void runItem(final AppInitItem appInitItem, final AtomicInteger atomicInteger, final ProcessFinishListener processFinishListener) {
        if (PatchProxy.proxy(new Object[]{appInitItem, atomicInteger, processFinishListener}, this, patchRedirect, false, 7980, new Class[]{AppInitItem.class, AtomicInteger.class, ProcessFinishListener.class}, Void.TYPE).isSupport) {
            return;
        }
        if (!appInitItem.asyncInit || !this.isMainProcess) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                appInitItem.appInit.init(this.application);
                appInitItem.time = System.currentTimeMillis() - currentTimeMillis;
                logItemTime(appInitItem);
            } catch (Exception e) {
                logInitError(e, appInitItem);
            }
            onItemDone(atomicInteger, processFinishListener);
            return;
        }
        // Async items of the main process run on the shared background handler
        getHandler().post(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7974, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    appInitItem.appInit.init(AppInitTask.this.application);
                    appInitItem.time = System.currentTimeMillis() - currentTimeMillis;
                    AppInitTask.this.logItemTime(appInitItem);
                } catch (Exception e) {
                    AppInitTask.this.logInitError(e, appInitItem);
                }
                AppInitTask.this.onItemDone(atomicInteger, processFinishListener);
            }
        });
    }

    /**
     * Creates the HandlerThread on first use, with Android thread priority 10 (the background
     * level) and a name such as "launcherTime[cn.dalroro.gallery]". This code never quits the
     * thread, so it lives as long as the process.
     */
    public Handler getHandler() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7984, new Class[0], Handler.class);
        if (proxy.isSupport) {
            return (Handler) proxy.result;
        }
        if (this.handler == null) {
            HandlerThread handlerThread = new HandlerThread(LAUNCHER_TIME_TAG + this.processTag, 10);
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }
        return this.handler;
    }

    /**
     * Runs every item registered for the given stage, and must be called on the main thread when
     * the stage has items. For an empty or unknown stage it returns at once and processFinishListener is
     * never called. The listener fires on whichever thread finishes the last item, which may be a
     * background thread.
     */
    public void process(int stage, ProcessFinishListener processFinishListener) {
        if (PatchProxy.proxy(new Object[]{new Integer(stage), processFinishListener}, this, patchRedirect, false, 7976, new Class[]{Integer.TYPE, ProcessFinishListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // The start time is set only on the first call, unless setStartTime supplied a nonzero
        // value earlier; later stages then measure from that same point.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        List<AppInitItem> list = this.itemsByStage.get(stage);
        if (list != null && !list.isEmpty()) {
            // The main-thread check applies only when the stage has items.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new RuntimeException("必须在主线程中调用AppInitTask.process方法");
            }
            // This count sizes the latch, so that only own-thread items are waited for.
            int ownThreadCount = 0;
            for (AppInitItem appInitItem : list) {
                if (appInitItem.independentThread) {
                    ownThreadCount++;
                }
            }
            // The counter covers every item in the stage, including own-thread and async ones, so
            // the listener fires only after all of them finish.
            AtomicInteger atomicInteger = new AtomicInteger(list.size());
            // When no item runs on its own thread, there is no latch and no wait.
            CountDownLatch countDownLatch = ownThreadCount > 0 ? new CountDownLatch(ownThreadCount) : null;
            for (AppInitItem appInitItem : list) {
                if (appInitItem.independentThread) {
                    runInThread(appInitItem, countDownLatch, atomicInteger, processFinishListener);
                } else {
                    runItem(appInitItem, atomicInteger, processFinishListener);
                }
            }
            // Wait at most 3 seconds for the items running on their own threads
            if (countDownLatch != null) {
                try {
                    // await returns after three seconds even if some own-thread items are still
                    // running. An interrupt is printed and then ignored, and process continues
                    // either way.
                    countDownLatch.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // By this point, own-thread items have finished or the wait has timed out, but async
            // items on the handler may still be running, so their priorities can be missing from
            // this dump.
            logSortedPriorities(stage);
        }
    }

    /**
     * A nonzero value set before the first process call is kept, so logged times are measured from
     * it. Setting 0 lets the next process call overwrite the start time with the current time.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
