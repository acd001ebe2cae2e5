/*
 * Checks through the Umeng share API whether QQ, Weibo or WeChat is installed, and shows a toast
 * naming the missing app when it is not, so callers can stop a share or login on a false return.
 * Each check first hands its argument to PatchProxy.proxy with the shared patchRedirect field.
 * When that result reports isSupport, its value is returned and neither the install check nor the
 * toast runs.
 */
package com.evmeto.sdk.user.utils;

import android.app.Activity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ThirdPartyUtils {
    /**
     * This is the redirect passed to every PatchProxy.proxy call in this class; nothing here
     * assigns it.
     */
    public static PatchRedirect patchRedirect;

    public static boolean isQQInstalled(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 2393, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
            return true;
        } else {
            // A false return always comes with this toast, so callers need not show their own
            // message for a missing app.
            ToastUtils.showToast("尚未安装QQ");
            return false;
        }
    }

    public static boolean isWeiboInstalled(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 2394, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
            return true;
        } else {
            ToastUtils.showToast("尚未安装微博");
            return false;
        }
    }

    public static boolean isWeixinInstalled(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 2392, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxyResult.isSupport) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            return true;
        } else {
            ToastUtils.showToast("尚未安装微信");
            return false;
        }
    }
}
