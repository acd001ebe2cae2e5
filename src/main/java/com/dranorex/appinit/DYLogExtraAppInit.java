/*
 * Registered under dylogextraconfig_init, it submits the log-extra setup as a named DYWorkManager
 * task instead of doing the work inside init. The task logs a step and then installs an
 * IDYLogExtraConfig, which the log manager can ask for a nickname, extra info and upload
 * permission.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.DYLogExtraManager;
import com.evmeto.lib.dylog.IDYLogExtraConfig;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.evmeto.sdk.user.UserInfoManager;

import java.util.List;

@AppInit(initKey = "dylogextraconfig_init")
public class DYLogExtraAppInit implements IAppInit {
    @Override
    public void init(Application application) {
        initLogExtraConfig();
    }

    private void initLogExtraConfig() {
        // The context comes from DYEnvConfig.appContext, not from the application argument that
        // init received.
        DYWorkManager.getInstance(DYEnvConfig.appContext).submit(new NamedRunnable("DYLogExtraAppInit") {
            @Override
            public void execute() {
                StepLog.log("DYWorkManager", "initDYLogExtraConfig");
                DYLogExtraManager.setExtraProvider(new IDYLogExtraConfig() {
                    @Override
                    public List<String> getExtraInfo() {
                        // No extra info lines are given; the result is null, not an empty list.
                        return null;
                    }

                    @Override
                    public String getNickName() {
                        // This is read on each call, so it reflects the user at that moment.
                        return UserInfoManager.getInstance().getNickName();
                    }

                    @Override
                    public boolean isUploadEnabled() {
                        // Upload is always reported as enabled.
                        return true;
                    }
                });
            }
        });
    }
}
