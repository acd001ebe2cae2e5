/*
 * Holds the vendor push token that the Huawei, Xiaomi and vivo receivers write, and registers it
 * with the Tencent IM SDK. Each receiver sets pushToken and then calls registerOfflinePushToken.
 * That call sends the token only when offlinePushEnabled is also true, and tags it with the
 * channel id that getPushChannelId picks from the device brand. Both values are plain static
 * fields, so the token sent is whichever one was written last.
 */
package com.dranorex.im.third;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.net.DYHostAPI;
import com.orhanobut.logger.MasterLog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;

/**
 * 各个厂商推送的Token存放
 */
public class ThirdManager {
    public static PatchRedirect patchRedirect;
    /**
     * Defaults to false, so nothing is registered until this is set to true and
     * registerOfflinePushToken runs again.
     */
    public static boolean offlinePushEnabled = false;
    public static String pushToken = null;

    /**
     * The id depends on device brand and, when DYEnvConfig.isDebug is set, on DYHostAPI.runMode; runMode
     * 0 gives the same id as the unset case. Other brands get -1.
     */
    public static int getPushChannelId() {
        // When PatchProxy reports isSupport, its result is returned instead of the brand lookup.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 985, new Class[0], Integer.TYPE);
        if (proxyResult.isSupport) {
            return (int) proxyResult.result;
        }
        if (IMFunc.isBrandXiaoMi()) {
            // 小米离线推送condId
            if (DYEnvConfig.isDebug) {
                return DYHostAPI.runMode == 0 ? 22165 : 22117;
            } else {
                return 22165;
            }
        } else if (IMFunc.isBrandHuawei()) {
            // huawei离线推送businessId
            if (DYEnvConfig.isDebug) {
                return DYHostAPI.runMode == 0 ? 22170 : 22118;
            } else {
                return 22170;
            }
        } else if (IMFunc.isBrandOppo()) {
            // oppo离线推送businessId
            if (DYEnvConfig.isDebug) {
                return DYHostAPI.runMode == 0 ? 22174 : 22121;
            } else {
                return 22174;
            }
        } else if (IMFunc.isBrandVivo()) {
            // vivo离线推送businessId
            if (DYEnvConfig.isDebug) {
                return DYHostAPI.runMode == 0 ? 22224 : 22120;
            } else {
                return 22224;
            }
        }
        return -1;
    }


    public static void registerOfflinePushToken() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 986, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Both a token and the enabled flag are needed. A token that arrives while offline push is
        // disabled stays in pushToken but is not sent.
        if (pushToken != null && offlinePushEnabled) {
            TIMOfflinePushToken param = new TIMOfflinePushToken(getPushChannelId(), pushToken);
            TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {

                public static PatchRedirect patchRedirect;

                public void onError(int code, String desc) {
                    if (PatchProxy.proxy(new Object[]{code, desc}, this, patchRedirect, false, 984, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    // A failure is only logged with the SDK's description. There is no retry, and
                    // pushToken is left as it is.
                    MasterLog.d("setOfflineToken", "error = " + desc);
                }

                public void onSuccess() {

                }
            });
        }
    }
}
