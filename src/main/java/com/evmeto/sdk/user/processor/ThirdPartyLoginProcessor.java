/*
 * Handles a WeChat, QQ or Weibo login choice without any network request. start() checks through
 * isInstalled() whether the platform's client exists, then always fails with one of the two error
 * codes below. BindUnionManager uses the same check and codes.
 */
package com.evmeto.sdk.user.processor;

import android.app.Activity;
import android.content.Context;

import com.evmeto.sdk.user.utils.ThirdPartyUtils;

/**
 * Login with a WeChat, QQ or Weibo account. The OAuth SDK of this build (see stubs/) only tells
 * whether the client app is installed and authorizes nothing, so the login ends as failed: with
 * ERROR_NOT_INSTALLED when the client is missing (ThirdPartyUtils has shown the toast), else as
 * cancelled.
 */
public class ThirdPartyLoginProcessor extends LoginProcessor {

    public static final int ERROR_NOT_INSTALLED = -10003;
    /**
     * Codes reported through notifyFailed(), also used by BindUnionManager.bind().
     */
    public static final int ERROR_CANCEL = -10001;

    public ThirdParty thirdParty;

    public ThirdPartyLoginProcessor(Context context, LoginCallback loginCallback, ThirdParty thirdParty) {
        super(context, loginCallback);
        this.thirdParty = thirdParty;
    }

    @Override
    public void start() {
        if (!isInstalled(context, thirdParty)) {
            notifyFailed(ERROR_NOT_INSTALLED, "未安装客户端");
            return;
        }
        notifyFailed(ERROR_CANCEL, "已取消");
    }

    /**
     * Whether the client app of the platform is installed; shows a toast when it is not.
     */
    public static boolean isInstalled(Context context, ThirdParty thirdParty) {
        // A non-Activity context returns false without asking ThirdPartyUtils, so no toast is
        // shown in that case.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        switch (thirdParty) {
            case WEIXIN:
                return ThirdPartyUtils.isWeixinInstalled(activity);
            case QQ:
                return ThirdPartyUtils.isQQInstalled(activity);
            // WEIBO is the only constant left for default.
            default:
                return ThirdPartyUtils.isWeiboInstalled(activity);
        }
    }

    public enum ThirdParty {
        WEIXIN,
        QQ,
        WEIBO
    }
}
