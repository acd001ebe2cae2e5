/*
 * Configures the network layer in one call from an SdkNetConfigParam: registers the three business
 * providers under keys 2, 1 and 4, stores app name, channel and runtime data provider in static
 * fields, sets up encryption, then host selection, then the shared OkHttp client.
 */
package com.evmeto.sdk.net;

import android.content.Context;

import com.evmeto.lib.encryption.EncryptionConstants;
import com.evmeto.lib.encryption.EncryptionUtil;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;

public class NetInitHelper {
    public static PatchRedirect patchRedirect;// 补丁插桩

    public static void init(Context context, boolean isDebug, SdkNetConfigParam netConfigParam) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isDebug ? (byte) 1 : (byte) 0), netConfigParam}, null, patchRedirect, true, 6221, new Class[]{Context.class, Boolean.TYPE, SdkNetConfigParam.class}, Void.TYPE).isSupport) {
            return;
        }
        // A null context or config skips all setup without error, leaving the client unbuilt so a
        // later getClient fails.
        if (context != null && netConfigParam != null) {
            DyNetworkBusinessManager.register(2, netConfigParam.businessProvider2);
            DyNetworkBusinessManager.register(1, netConfigParam.businessProvider1);
            DyNetworkBusinessManager.register(4, netConfigParam.businessProvider4);
            appName = netConfigParam.appName;
            sdkChannel = netConfigParam.sdkChannel;
            EncryptionConstants.config = netConfigParam.encryptionConfig;
            EncryptionUtil.envMode = netConfigParam.encryptionEnvMode;
            runtimeDataProvider = netConfigParam.runtimeDataProvider;
            EncryptionUtil.init(context, netConfigParam.encryptionKey, netConfigParam.encryptionSecret);
            // Runs after EncryptionUtil.envMode is set from encryptionEnvMode, so in debug run
            // modes 1 to 5 hostEnvMode replaces it.
            DYHostAPI.setDebugConfig(netConfigParam.hostEnvMode, isDebug);
            // The client keeps the application context rather than the caller's context.
            OkHttpClientProvider.instance.init(netConfigParam.requestConfig, context.getApplicationContext(), isDebug, netConfigParam.analysisListener, netConfigParam.connectTimeout, netConfigParam.readTimeout, netConfigParam.writeTimeout);
        }
    }

    public static RuntimeDataProvider runtimeDataProvider;
    public static String appName;
    public static int sdkChannel;

}
