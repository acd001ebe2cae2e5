/*
 * Turns a DYShareBean into a Umeng ShareAction, starts it, and passes the SDK's callbacks on to a
 * DYShareStatusCallback. share() checks the bean and the activity, sets a default icon bitmap when
 * no thumbnail is given, and records the last-used channel. It then maps the type to a
 * SHARE_MEDIA, checks that the app is installed, and picks one builder: mini-program, video,
 * emoji, or image/link. Each builder sets this handler as the action's callback, so onStart,
 * onResult, onCancel and onError come back here. shareMode and showSuccessToast are read when
 * share() runs and when a result arrives, so set them before calling share().
 */
package com.evmeto.sdk.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.share.listener.DYShareStatusCallback;
import com.evmeto.sdk.share.model.DYShareBean;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.util.DYShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

/**
 * @description 具体执行分享动作的类
 */
public class DYShareHandler implements UMShareListener {

    /**
     * Fully qualified class name, used as the log tag for the Log.e calls in share().
     */
    public static final String TAG = DYShareHandler.class.getName();

    /**
     * Held weakly so the handler does not keep the activity alive. Each builder and most callbacks
     * read it again and stop when it has been collected.
     */
    public WeakReference<Activity> activityRef;

    /**
     * 1:以视频形式分享到微信
     */
    public int shareMode;

    /**
     * Controls only the success toast in onResult. onError shows its failure toast whatever this
     * value is.
     */
    public boolean showSuccessToast = true;

    public void setShowSuccessToast(boolean showSuccessToast) {
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * share() checks for the value 1 only, and only for WEIXIN or WEIXIN_CIRCLE. A WEIXIN share
     * with asMini set still takes the mini-program path first.
     */
    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    /**
     * 状态回调
     */
    public DYShareStatusCallback statusCallback;

    public DYShareHandler(Activity activity, DYShareStatusCallback statusCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.statusCallback = statusCallback;
    }

    /**
     * Returns null both when no reference was set and when the activity has been garbage
     * collected.
     */
    private Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * 触发开始分享
     *
     * @param shareBean 分享具体内容
     * @param asMini    是否以小程序的形式分享
     */
    public void share(DYShareBean shareBean, boolean asMini) {
        // A null bean or a collected activity returns quietly, and no status callback fires.
        if (shareBean == null || getActivity() == null) {
            return;
        }
        // Writes into the caller's bean. After this, every builder has at least a thumbUrl or a
        // bitmap, so their image and thumbnail branches are not empty.
        if (TextUtils.isEmpty(shareBean.thumbUrl) && shareBean.bitmap == null) {
            // 默认使用应用图标作为分享icon
            shareBean.bitmap = BitmapFactory.decodeResource(DYEnvConfig.appContext.getResources(), R.drawable.tribe_app_icon);
        }

        ShareAction action;
        DYShareType shareType = shareBean.shareType;
        if (shareType == DYShareType.DY_QQ || shareType == DYShareType.DY_QZONE ||
                shareType == DYShareType.DY_WEIXIN || shareType == DYShareType.DY_WEIXIN_CIRCLE) {
            // 记录最后一次使用的分享渠道，只记录这四个渠道
            DYKV shareSDK = DYKV.get("kv_share_sdk");
            // Stored before the media mapping and the install check, so the channel is recorded
            // even when the share stops further down.
            shareSDK.put("last_share_type", shareBean.shareType.shareMedia);
        }
        // A null result means shareType has no SHARE_MEDIA mapping. The share is logged and
        // dropped without a callback.
        SHARE_MEDIA media = DYShareUtils.toShareMedia(shareBean.shareType);
        if (media == null) {
            Log.e(TAG, "不支持的分享类型");
            return;
        }
        // When this check fails the method returns quietly, and no failure callback reaches
        // statusCallback.
        if (!DYShareUtils.isMediaInstalled(getActivity(), media)) {
            //检查对应的分享渠道是否存在
            return;
        }
        // The mini-program form applies only to WEIXIN and needs wxMiniUserName; without it nothing is
        // shared and no callback fires.
        if (asMini && media == SHARE_MEDIA.WEIXIN) {
            if (!TextUtils.isEmpty(shareBean.wxMiniUserName)) {
                action = buildMiniProgramAction(shareBean);
            } else {
                Log.e(TAG, "username is must be config");
                return;
            }
        } else {
            // Order decides the format. In mode 1, a WEIXIN bean that also has wxEmojiUrl is
            // shared as a video, not an emoji.
            if (shareMode == 1 && (media == SHARE_MEDIA.WEIXIN_CIRCLE || media == SHARE_MEDIA.WEIXIN)) { // 视频分享
                action = buildVideoAction(media, shareBean);
            } else if (isEmojiShare(shareBean, media)) { // emoji表情分享
                action = buildEmojiAction(media, shareBean);
            } else { // 图文分享
                action = buildAction(media, shareBean);
            }
        }

        // A builder returns null if the activity was collected after the check at the top, so
        // nothing is sent.
        if (action != null) {
            action.share();
        }

    }

    /**
     * The success callback fires only while the activity is alive. The platform is mapped back to
     * a DYShareType for the listener.
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        if (statusCallback != null && getActivity() != null) {
            if (showSuccessToast) {
                ToastUtils.show(R.string.sharesdk_share_success);
            }
            statusCallback.onShareSuccess(DYShareUtils.toShareType(platform));
        }
    }

    /**
     * Unlike the other callbacks, this one does not need a live activity.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        if (statusCallback != null) {
            statusCallback.onShareStart(DYShareUtils.toShareType(share_media));
        }
    }

    /**
     * A cancel is reported through onShareFailed, with the activity's localized cancel text as the
     * message.
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (statusCallback != null && getActivity() != null) {
            statusCallback.onShareFailed(DYShareUtils.toShareType(platform), getActivity().getString(R.string.share_cancel));
        }
    }

    /**
     * The failure toast is shown only when a callback is registered and the activity is alive. A
     * null throwable or an empty message is passed on as "".
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (statusCallback != null && getActivity() != null) {
            ToastUtils.show(R.string.sharesdk_share_failed);
            if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                statusCallback.onShareFailed(DYShareUtils.toShareType(platform), t.getMessage());
            } else {
                statusCallback.onShareFailed(DYShareUtils.toShareType(platform), "");
            }
        }
    }

    /**
     * 是否是emoji表情分享
     */
    private boolean isEmojiShare(DYShareBean dyShareBean, SHARE_MEDIA shareMedia) {
        // Only WEIXIN counts. For example, WEIXIN_CIRCLE with a wxEmojiUrl returns false and goes
        // to buildAction.
        if (shareMedia == SHARE_MEDIA.WEIXIN) {
            if (!TextUtils.isEmpty(dyShareBean.wxEmojiUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 组装分享业务数据
     */
    private ShareAction buildAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        // An empty or null targetUrl means there is nothing to link, so an image with text is
        // shared. Otherwise a link card is built.
        if (TextUtils.isEmpty(shareBean.targetUrl)) {
            //分享简单图文
            return buildImageAction(shareMedia, shareBean);
        } else {
            return buildLinkAction(shareMedia, shareBean);
        }
    }

    /**
     * 组装链接分享业务数据
     */
    private ShareAction buildLinkAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        ShareAction action = new ShareAction(getActivity());
        action.setPlatform(shareMedia);
        action.setCallback(DYShareHandler.this);
        // Weibo link shares are built by fillWeiboMedia as an image with truncated text. That
        // method does not read targetUrl.
        if (SHARE_MEDIA.SINA.equals(shareMedia)) {
            fillWeiboMedia(action, shareBean);
        } else {
            fillWebMedia(action, shareBean);
        }
        return action;
    }

    /**
     * 组装简单图文分享业务数据
     */
    private ShareAction buildImageAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        ShareAction action = new ShareAction(getActivity());
        action.setPlatform(shareMedia);
        action.setCallback(DYShareHandler.this);
        UMImage umImage = null;
        // thumbUrl takes priority over bitmap. The image is also used as its own thumbnail.
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            umImage = new UMImage(getActivity(), shareBean.thumbUrl);
            //缩略图,分别支持http图片地址和位图
            umImage.setThumb(umImage);
        } else if (shareBean.bitmap != null) {
            umImage = new UMImage(getActivity(), shareBean.bitmap);
            umImage.setThumb(umImage);
        }
        // Title and text are attached only when an image exists. Because share() fills a default
        // bitmap, umImage is non-null on the normal path.
        if (!TextUtils.isEmpty(shareBean.title) && umImage != null) {
            umImage.setTitle(shareBean.title);
        }
        if (!TextUtils.isEmpty(shareBean.content) && umImage != null) {
            String content = shareBean.content;
            // Sina text is shortened by truncateTextToLimit. Other platforms get the full content.
            if (SHARE_MEDIA.SINA.equals(shareMedia)) {
                //新浪微博分享需要截取字数
                content = DYShareUtils.truncateTextToLimit(shareBean.content);
            }
            action.withText(content);
            umImage.setDescription(content);
        }
        if (umImage != null) {
            action.withMedia(umImage);
        }
        return action;
    }

    /**
     * 组装视频分享业务数据
     */
    private ShareAction buildVideoAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        if (getActivity() == null) {
            return null;
        }
        ShareAction action = new ShareAction(getActivity());
        action.setPlatform(shareMedia);
        action.setCallback(DYShareHandler.this);
        // targetUrl is used as the video address without an empty check.
        UMVideo video = new UMVideo(shareBean.targetUrl);
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            //缩略图,分别支持http图片地址和位图
            video.setThumb(new UMImage(getActivity(), shareBean.thumbUrl));
        } else if (shareBean.bitmap != null) {
            video.setThumb(new UMImage(getActivity(), shareBean.bitmap));
        }
        if (!TextUtils.isEmpty(shareBean.title)) {
            video.setTitle(shareBean.title);
        }
        if (!TextUtils.isEmpty(shareBean.content)) {
            String content = shareBean.content;
            if (SHARE_MEDIA.SINA.equals(shareMedia)) {
                //新浪微博分享需要截取字数
                content = DYShareUtils.truncateTextToLimit(shareBean.content);
            }
            // The same text is used twice: as the action's message and as the video's description.
            action.withText(content);
            video.setDescription(content);
        }
        action.withMedia(video);
        return action;
    }

    /**
     * 使用emoji表情分享
     */
    private ShareAction buildEmojiAction(SHARE_MEDIA shareMedia, DYShareBean shareBean) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Repeats the isEmojiShare check so the method stays guarded if it is called from
        // somewhere else.
        if (TextUtils.isEmpty(shareBean.wxEmojiUrl)) {
            return null;
        }
        ShareAction action = new ShareAction(activity);
        action.setPlatform(shareMedia);
        action.setCallback(DYShareHandler.this);
        UMEmoji emoji = new UMEmoji(activity, shareBean.wxEmojiUrl);
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            //缩略图,分别支持http图片地址和位图
            emoji.setThumb(new UMImage(getActivity(), shareBean.thumbUrl));
        } else if (shareBean.bitmap != null) {
            emoji.setThumb(new UMImage(getActivity(), shareBean.bitmap));
        }
        action.withMedia(emoji);
        return action;
    }

    /**
     * 分享网页（可设置标题、描述、缩略图）
     */
    private void fillWebMedia(ShareAction action, DYShareBean shareBean) {
        if (getActivity() == null) {
            return;
        }
        // Called only from buildLinkAction, after buildAction has confirmed targetUrl is not
        // empty, so web is non-null on that path.
        UMWeb web = null;
        if (!TextUtils.isEmpty(shareBean.targetUrl)) {
            web = new UMWeb(shareBean.targetUrl);
        }
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            final UMImage image = new UMImage(getActivity(), shareBean.thumbUrl);
            //缩略图,分别支持http图片地址和位图
            if (web != null) {
                web.setThumb(image);
            }
        } else if (shareBean.bitmap != null) {
            UMImage image = new UMImage(getActivity(), shareBean.bitmap);
            if (web != null) {
                web.setThumb(image);
            }
        }
        if (!TextUtils.isEmpty(shareBean.title) && web != null) {
            web.setTitle(shareBean.title);
        }
        // The text goes on the action even if web is null. Title and thumbnail need web.
        if (!TextUtils.isEmpty(shareBean.content)) {
            if (web != null) {
                web.setDescription(shareBean.content);
            }
            action.withText(shareBean.content);
        }
        if (web != null) {
            action.withMedia(web);
        }
    }

    /**
     * 设置微博媒体数据
     */
    private void fillWeiboMedia(ShareAction action, DYShareBean shareBean) {
        // The activity is not checked here. buildLinkAction has already checked it before calling
        // this method.
        if (action == null) {
            return;
        }
        UMImage image = null;
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            image = new UMImage(getActivity(), shareBean.thumbUrl);
            image.setThumb(image);
        } else if (shareBean.bitmap != null) {
            image = new UMImage(getActivity(), shareBean.bitmap);
            image.setThumb(image);
        }
        if (!TextUtils.isEmpty(shareBean.title) && image != null) {
            image.setTitle(shareBean.title);
        }
        if (!TextUtils.isEmpty(shareBean.content)) {
            // Weibo content is always truncated, for both description and text.
            String content = DYShareUtils.truncateTextToLimit(shareBean.content);
            if (image != null) {
                image.setDescription(content);
            }
            action.withText(content);
        }
        if (image != null) {
            action.withMedia(image);
        }
    }

    /**
     * 组装微信小程序业务数据
     */
    private ShareAction buildMiniProgramAction(DYShareBean shareBean) {
        // Reached only for WEIXIN with a non-empty wxMiniUserName, as checked by share().
        if (getActivity() == null) {
            return null;
        }
        ShareAction action = new ShareAction(getActivity());
        action.setPlatform(SHARE_MEDIA.WEIXIN);
        action.setCallback(this);

        // Same priority as elsewhere: a URL thumbnail first, then the bitmap.
        UMImage umImage = null;
        if (!TextUtils.isEmpty(shareBean.thumbUrl)) {
            umImage = new UMImage(getActivity(), shareBean.thumbUrl);
        } else if (shareBean.bitmap != null) {
            umImage = new UMImage(getActivity(), shareBean.bitmap);
        }

        // Checks for null only, so an empty targetUrl still builds a UMMin. Example: thumbUrl
        // empty and targetUrl null, so share() set the app icon bitmap and this branch shares the
        // icon with text instead of a mini-program card.
        if (shareBean.bitmap != null && shareBean.targetUrl == null) {
            //分享字符串图文
            UMImage image = new UMImage(getActivity(), shareBean.bitmap);
            // SCALE compression shrinks the thumbnail by size. umImage is non-null here because a
            // non-null bitmap always produced an image above.
            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            umImage.setThumb(image);
            return action
                    .withText(shareBean.content)
                    .withMedia(umImage);
        } else {
            //微信小程序分享类型
            UMMin umMin = new UMMin(shareBean.targetUrl);
            // Because of the default bitmap set in share(), umImage is non-null on the normal
            // path.
            umMin.setThumb(umImage);
            umMin.setTitle(shareBean.title);
            umMin.setDescription(shareBean.content);
            // 小程序页面路径、原始id
            umMin.setPath(shareBean.wxMiniPath);
            // share() has already ensured this user name is not empty.
            umMin.setUserName(shareBean.wxMiniUserName);
            action.withMedia(umMin);
            return action;
        }
    }
}
