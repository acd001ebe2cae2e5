/*
 * Turns share-SDK logging on only in debug builds. It then initialises Umeng with the app key and
 * the channel read from the manifest. Finally it registers WeChat, QQ Zone and Sina Weibo with ids
 * from the user SDK's BuildConfig, passing empty strings for their other parameters.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.sdk.share.util.DYShareUtils;
import com.evmeto.sdk.user.BuildConfig;

/** Starts the Umeng SDK and configures the share platforms with the app's ids. */
@AppInit(initKey = "share_init")
public class ShareAppInit implements IAppInit {
    public static final String UMENG_APP_KEY = "UMENG_APP_KEY_PLACEHOLDER";

    @Override
    public void init(Application application) {
        DYShareUtils.setLogEnabled(DYEnvConfig.isDebug);
        DYShareUtils.initUmengSdk(application, UMENG_APP_KEY, DYManifestUtil.getChannel());
        DYShareUtils.setWeixinConfig(BuildConfig.WECHAT_APP_ID, "");
        DYShareUtils.setQQZoneConfig(BuildConfig.QQ_APP_ID, "");
        DYShareUtils.setSinaWeiboConfig(BuildConfig.WEIBO_APP_KEY, "", "");
    }
}
