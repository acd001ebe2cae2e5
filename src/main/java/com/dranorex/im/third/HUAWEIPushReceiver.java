/*
 * Fetches the Huawei push token off the calling thread and hands it to ThirdManager, which passes
 * it to the Tencent IM SDK as the offline push token. getToken only queues the work. The config
 * read, the token request, the write to the shared pushToken and the registration call all happen
 * later on a DYWorkManager task named huaweiToken.
 */
package com.dranorex.im.third;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

/**
 * 华为推送
 */
public class HUAWEIPushReceiver {
    public final static String TAG = "HUAWEIPushReceiver";

    public static PatchRedirect patch$Redirect;

    public static void getToken() {
        if (PatchProxy.proxy(new Object[0], null, patch$Redirect, true, 785, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        //读取agconnect_services.json参数
        DYWorkManager.getInstance(DYEnvConfig.appContext).submit(new NamedRunnable("huaweiToken") {

            public static PatchRedirect patchRedirect;

            @Override
            public void execute() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1108, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // The app id is read from the AGConnect services config under the key
                // client/app_id and is passed with the HCM scope to request the token.
                String appId = AGConnectServicesConfig.fromContext(DYEnvConfig.appContext).getString("client/app_id");

                String token = null;
                try {
                    token = HmsInstanceId.getInstance(DYEnvConfig.appContext).getToken(appId, "HCM");
                } catch (ApiException e) {
                    e.printStackTrace();

                }

                // If getToken threw, token is still null here, so pushToken is cleared and
                // registerOfflinePushToken sends nothing.
                ThirdManager.pushToken = token;
                ThirdManager.registerOfflinePushToken();
            }
        });

    }
}
