/*
 * Runs a ConfigInitTask through three stages driven by app events. startTimeSync asks DYNetTime
 * for server time with this object as listener; when the check completes, the time-sync stage
 * runs, and then the token stage runs straight after it. The main-activity stage needs both the
 * token flag and onMainActivityCreated, so whichever of those two arrives second triggers it. The
 * private constructor builds the network config, so the task exists before any callback.
 */
package com.dranorex.appinit;

import com.evmeto.init.api.Logger;
import com.evmeto.init.api.config.ConfigInitTask;
import com.evmeto.init.api.net.RequestInterceptor;
import com.evmeto.init.common.InitLogger;
import com.evmeto.init.common.config.NetConfig;
import com.evmeto.init.common.params.CustomNetParams;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.encryption.EncryptionConstants;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.callAdapter.CallAdapterFactory;
import com.evmeto.sdk.net.converter.FastJsonConverterFactory;
import com.evmeto.sdk.net.utils.scheduler.LauncherThreadScheduler;
import com.orhanobut.logger.MasterLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置初始化管理
 */
public class ConfigInitManager implements DYNetTime.OnCheckComplteListener {
    /**
     * These values go to processStage, and their numbers do not give the run order: 2 runs first,
     * then 1, and 0 runs last once both flags are set.
     */
    public static final int STAGE_AFTER_MAIN_ACTIVITY = 0;
    public static final int STAGE_AFTER_TOKEN_CHECK = 1;
    public static final int STAGE_AFTER_TIME_SYNC = 2;
    public static final String TAG = "ConfigInitManager";


    public boolean mainActivityCreated;
    public boolean tokenChecked;
    /**
     * compareAndSet on this flag lets the main-activity stage run at most once, even if both paths
     * reach dispatchIfReady.
     */
    public AtomicBoolean mainStageDone = new AtomicBoolean(false);
    public ConfigInitTask configTask;


    public static ConfigInitManager getInstance() {
        return LazyHolder.getInstance();
    }

    /**
     * The JVM initializes this holder class on first access, which builds the single instance and
     * its network config then.
     */
    public static class LazyHolder {
        public static final ConfigInitManager instance = new ConfigInitManager();

        public static ConfigInitManager getInstance() {
            return instance;
        }
    }

    public void startTimeSync() {
        DYNetTime.fetchServerTime(this);
    }

    @Override
    public void onCheckComplete() {
        if (DYEnvConfig.isDebug) {
            MasterLog.e(TAG, "PROCESSSTAGE_AFTER_TIME_SYNC");
        }
        configTask.processStage(STAGE_AFTER_TIME_SYNC);
        checkTokenStage();
    }

    public void onMainActivityCreated() {
        mainActivityCreated = true;
        dispatchIfReady();
    }

    /**
     * Nothing else is checked here: the token stage follows the time-sync stage at once.
     */
    private void checkTokenStage() {
        onTokenChecked();
    }

    private void onTokenChecked() {
        if (DYEnvConfig.isDebug) {
            MasterLog.e(TAG, "PROCESSSTAGE_AFTER_TOKEN_CHECK");
        }
        tokenChecked = true;
        configTask.processStage(STAGE_AFTER_TOKEN_CHECK);
        dispatchIfReady();
    }

    // 主Activity已创建且token检查完成后，只执行一次
    private void dispatchIfReady() {
        // compareAndSet is tested last, so the flag is only used up once both booleans are true;
        // an earlier call leaves it false for the later one.
        if (mainActivityCreated && tokenChecked && mainStageDone.compareAndSet(false, true)) {
            if (DYEnvConfig.isDebug) {
                MasterLog.e(TAG, "PROCESSSTAGE_AFTER_MAINACT");
            }
            configTask.processStage(STAGE_AFTER_MAIN_ACTIVITY);
        }
    }

    private ConfigInitManager() {
        CustomNetParams customNetParams = new CustomNetParams.Builder()
                .setEncryptionKey(EncryptionConstants.aid)
                .setCheckUpdatePath("v1/venus/config/checkUpdate")
                .setStaticUpdatePath("v1/venus/config/static/update")
                .setHost(DYHostAPI.apiGalleryUrl)
                .build();
        // The logger is assigned before the task is created.
        InitLogger.logger = new Logger();
        NetConfig netConfig = new NetConfig(new RequestInterceptor(),
                CallAdapterFactory.create(LauncherThreadScheduler.scheduler(), null),
                FastJsonConverterFactory.create(), customNetParams);
        // The timeout value 10000 is passed to the task before any stage can be processed.
        configTask = new ConfigInitTask(netConfig);
        configTask
                .setTimeout(10000);
    }
}
