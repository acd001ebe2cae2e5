/*
 * Static helpers for the Umeng share SDK. Configuration setters forward app keys to UMConfigure
 * and PlatformConfig. Mappings connect DYShareType to SHARE_MEDIA and to platform name strings,
 * and back again. Install checks show a toast when the app is missing. Other helpers build
 * share-dialog item beans, read the last share type from DYKV, space items evenly across a row and
 * truncate text by weighted length. Every method first offers the call to PatchProxy and returns
 * the proxy result instead of running its body whenever isSupport is true.
 */
package com.evmeto.sdk.share.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Description: 分享 SDK 工具类
 */
public class DYShareUtils {

    public static PatchRedirect patchRedirect;
    /**
     * Limit in weighted units for truncateTextToLimit. Spaces and ASCII characters count half, so
     * up to 280 ASCII characters or 140 Chinese characters fit.
     */
    public static final int MAX_TEXT_LENGTH = 140;

    public static void setLogEnabled(boolean isEnabled) {
        // The boolean is passed to the proxy as a Byte of 1 or 0. When the proxy handles the call,
        // UMConfigure's log setting is left untouched.
        if (PatchProxy.proxy(new Object[]{new Byte(isEnabled ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 653, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        UMConfigure.setLogEnabled(isEnabled);
    }

    /**
     * 初始化友盟 sdk
     *
     * @param context 上下文
     * @param appKey  友盟 appKey，在友盟后台有定义
     * @param channel 打包渠道
     */
    public static void initUmengSdk(Context context, final String appKey, final String channel) {
        if (PatchProxy.proxy(new Object[]{context, appKey, channel}, null, patchRedirect, true, 654, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * 设置微信 appID 和 appSecret
     */
    public static void setWeixinConfig(final String appID, final String appSecret) {
        if (PatchProxy.proxy(new Object[]{appID, appSecret}, null, patchRedirect, true, 655, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        PlatformConfig.setWeixin(appID, appSecret);
    }

    /**
     * 设置 QQ 的 AppID 和 AppKey
     */
    public static void setQQZoneConfig(final String appID, final String appKey) {
        if (PatchProxy.proxy(new Object[]{appID, appKey}, null, patchRedirect, true, 656, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        PlatformConfig.setQQZone(appID, appKey);
    }

    /**
     * 设置新浪微博的 AppKey、AppSecret、RedirectURL
     */
    public static void setSinaWeiboConfig(final String appKey, final String appSecret, final String redirectUrl) {
        if (PatchProxy.proxy(new Object[]{appKey, appSecret, redirectUrl}, null, patchRedirect, true, 657, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        PlatformConfig.setSinaWeibo(appKey, appSecret, redirectUrl);
    }

    /**
     * 媒体类型转平台类型
     */
    public static String toPlatformName(DYShareType type) {
        // Only the five social types map to a name. Every other constant, such as H5, CARD or
        // CANCEL, yields the empty string. A null type throws NullPointerException at the switch.
        String result = "";
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, null, patchRedirect, true, 658, new Class[]{DYShareType.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        switch (type) {
            case DY_SINA:
                result = "sinawb";
                break;
            case DY_WEIXIN:
                result = "weixin";
                break;
            case DY_WEIXIN_CIRCLE:
                result = "moment";
                break;
            case DY_QQ:
                result = "qq";
                break;
            case DY_QZONE:
                result = "qzone";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 媒体类型转分享类型
     */
    public static SHARE_MEDIA toShareMedia(DYShareType type) {
        // Returns null for every type other than the five social ones, so a caller must check the
        // result before handing it to the share SDK. A null argument throws at the switch.
        SHARE_MEDIA result = null;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, null, patchRedirect, true, 659, new Class[]{DYShareType.class}, SHARE_MEDIA.class);
        if (proxy.isSupport) {
            return (SHARE_MEDIA) proxy.result;
        }
        switch (type) {
            case DY_SINA:
                result = SHARE_MEDIA.SINA;
                break;
            case DY_WEIXIN:
                result = SHARE_MEDIA.WEIXIN;
                break;
            case DY_WEIXIN_CIRCLE:
                result = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case DY_QQ:
                result = SHARE_MEDIA.QQ;
                break;
            case DY_QZONE:
                result = SHARE_MEDIA.QZONE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 分享类型转媒体类型
     */
    public static DYShareType toShareType(SHARE_MEDIA media) {
        // Inverse of toShareMedia for the same five platforms; for example, QZONE maps back to
        // DY_QZONE. Any other SHARE_MEDIA value yields null.
        DYShareType type = null;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{media}, null, patchRedirect, true, 660, new Class[]{SHARE_MEDIA.class}, DYShareType.class);
        if (proxy.isSupport) {
            return (DYShareType) proxy.result;
        }
        switch (media) {
            case SINA:
                type = DYShareType.DY_SINA;
                break;
            case WEIXIN:
                type = DYShareType.DY_WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                type = DYShareType.DY_WEIXIN_CIRCLE;
                break;
            case QQ:
                type = DYShareType.DY_QQ;
                break;
            case QZONE:
                type = DYShareType.DY_QZONE;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 判断媒体是否安装，没安装时会 toast 提示
     *
     * @param activity 上下文
     * @param media    分享媒体类型
     * @return true: 已安装，false:没安装
     */
    public static boolean isMediaInstalled(Activity activity, SHARE_MEDIA media) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, media}, null, patchRedirect, true, 661, new Class[]{Activity.class, SHARE_MEDIA.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (boolean) proxy.result;
        }
        UMShareAPI api = UMShareAPI.get(activity);

        // Qzone has no install check of its own here, so QZONE is replaced by QQ. The toast branch
        // below therefore sees QQ.
        if (SHARE_MEDIA.QZONE.equals(media)) {
            media = SHARE_MEDIA.QQ;
        }
        if (api.isInstall(activity, media)) {
            return true;
        }
        // A toast is shown only for WeChat, WeChat moments, Sina and QQ. Any other missing media
        // returns false silently.
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                ToastUtils.showToast(R.string.sharesdk_no_wx);
                break;
            case SINA:
                ToastUtils.showToast(R.string.sharesdk_no_sina);
                break;
            case QQ:
            case QZONE:
                ToastUtils.showToast(R.string.sharesdk_no_qq);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 判断是否安装对应媒体
     */
    public static boolean checkMediaInstalled(Activity activity, SHARE_MEDIA media) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, media}, null, patchRedirect, true, 666, new Class[]{Activity.class, SHARE_MEDIA.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (boolean) proxy.result;
        }
        // Each branch delegates to a per-app helper, and that helper shows its own toast when the
        // app is missing. Media outside these five return false without querying the SDK and
        // without a toast.
        if (SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {
            return isWeixinInstalled(activity);
        } else if (SHARE_MEDIA.QQ.equals(media) || SHARE_MEDIA.QZONE.equals(media)) {
            return isQQInstalled(activity);
        } else if (SHARE_MEDIA.SINA.equals(media)) {
            return isSinaInstalled(activity);
        }
        return false;
    }

    /**
     * WeChat moments runs through the WeChat app, so checkMediaInstalled routes WEIXIN_CIRCLE here
     * and this method checks WEIXIN.
     */
    public static boolean isWeixinInstalled(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 667, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (boolean) proxy.result;
        }
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            return true;
        } else {
            ToastUtils.showToast(R.string.sharesdk_no_wx);
            return false;
        }

    }

    public static boolean isQQInstalled(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 668, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (boolean) proxy.result;
        }
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
            return true;
        } else {
            ToastUtils.showToast(R.string.sharesdk_no_qq);
            return false;
        }
    }

    public static boolean isSinaInstalled(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 669, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (boolean) proxy.result;
        }
        if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
            return true;
        } else {
            ToastUtils.showToast(R.string.sharesdk_no_sina);
            return false;
        }
    }

    /**
     * 构建 item 数据
     */
    public static DYShareTypeBean buildShareTypeBean(Context context, DYShareType type) {
        DYShareTypeBean typeBean = null;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, type}, null, patchRedirect, true, 665, new Class[]{Context.class, DYShareType.class}, DYShareTypeBean.class);
        if (proxy.isSupport) {
            return (DYShareTypeBean) proxy.result;
        }
        // Only the five social types and SAVE_CARD produce an item, each with its own label string
        // and icon. Every other type returns null, so callers building a list must skip nulls.
        switch (type) {
            case DY_WEIXIN_CIRCLE:
                typeBean = new DYShareTypeBean(type, context.getString(R.string.share_to_wx_circle), R.drawable.share_ic_wxcircle_normal_a, 0);
                break;

            case DY_WEIXIN:
                typeBean = new DYShareTypeBean(type, context.getString(R.string.share_to_wx), R.drawable.share_ic_wechat_normal_a, 0);
                break;

            case DY_QQ:
                typeBean = new DYShareTypeBean(type, context.getString(R.string.share_to_qq), R.drawable.share_ic_qq_normal_a, 0);
                break;

            case DY_QZONE:
                typeBean = new DYShareTypeBean(type, context.getString(R.string.share_to_qq_zone), R.drawable.share_ic_qzone_normal_a, 0);
                break;

            case DY_SINA:
                typeBean = new DYShareTypeBean(type, context.getString(R.string.share_to_weibo), R.drawable.share_ic_sina_normal_a, 0);
                break;

            case SAVE_CARD:
                typeBean = new DYShareTypeBean(type, context.getString(R.string.save_card), R.drawable.icon_pic_save_card, 0);
                break;
            default:
                break;
        }
        return typeBean;
    }


    /**
     * 获取上次分享到的媒体
     */
    public static int getLastShareType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, patchRedirect, true, 670, new Class[]{}, Integer.TYPE);
        if (proxy.isSupport) {
            return (int) proxy.result;
        }
        // Reads the int stored under key "last_share_type" in the "kv_share_sdk" DYKV store. This
        // class only reads that value and never writes it.
        return DYKV.getInstance("kv_share_sdk").getInt("last_share_type");
    }

    /**
     * 计算平铺中 item 的间距
     *
     * @param screenWidth 屏幕宽度
     * @param count       item 数量
     */
    public static int calcItemSpacing(int screenWidth, int count) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(screenWidth), new Integer(count)}, null, patchRedirect, true, 664, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupport) {
            return (int) proxy.result;
        }
        // Divides the space left after count items of 50dp each into count + 1 equal gaps: one
        // before, one between each pair and one after. For example, with a width of 1080 and
        // dip2px(50) returning 150, four items give (1080 - 600) / 5 = 96. Integer division drops
        // the remainder. The result goes negative once the items are wider than the screen.
        return (screenWidth - DYDensityUtils.dip2px(50.0F) * count) / (count + 1);
    }

    /**
     * 文本内容截取。
     */
    public static String truncateTextToLimit(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, null, patchRedirect, true, 662, new Class[]{String.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Null or empty input returns "", so the result is never null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int spaceWords = 0;
        int englishWords = 0;
        int otherWords = 0;
        // Keeps a running weighted length and stops at the first character that pushes it past the
        // limit. That character and everything after it are dropped.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSpaceChar(c)) {
                spaceWords++;
            } else if (c > 0 && c < 128) {
                englishWords++;
            } else {
                // Each remaining UTF-16 unit counts as 1, including NUL and each half of an
                // emoji's surrogate pair.
                otherWords++;
            }
            // 这里句子的长度计算按照：空格或英文单词*0.5，其他的（主要是中文字）*1为标准，最长140字
            if (1.0 * spaceWords / 2 + 1.0 * englishWords / 2 + otherWords > MAX_TEXT_LENGTH) {
                // substring excludes index i, the character that overflowed. For 141 Chinese
                // characters, i = 140 brings the count to 141 > 140, so the first 140 are kept.
                // For 281 ASCII letters, i = 280 brings it to 140.5, so 280 are kept.
                return text.substring(0, i);
            }
        }
        // Text that never exceeds the limit is returned as the same instance.
        return text;
    }

    /**
     * 文本内容截取（带省略号）
     */
    public static String truncateWithEllipsis(String text, int limit) {
        // Uses the same weighting as truncateTextToLimit, but against a caller-supplied limit, and
        // appends "..." after the cut without counting it. For example, "ab中文" with limit 1
        // reaches 2.0 at "中", giving "ab...". A limit of 0 or less turns any non-empty text into
        // "...".
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Integer(limit)}, null, patchRedirect, true, 663, new Class[]{String.class, Integer.TYPE}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int spaceWords = 0;
        int englishWords = 0;
        int otherWords = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSpaceChar(c)) {
                spaceWords++;
            } else if (c > 0 && c < 128) {
                englishWords++;
            } else {
                otherWords++;
            }
            // 这里句子的长度计算按照：空格或英文单词*0.5，其他的（主要是中文字）*1为标准，最长 limit 字
            if (1.0 * spaceWords / 2 + 1.0 * englishWords / 2 + otherWords > limit) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }

}
