/*
 * Offers share features to the bridge: QR codes and short links for a path, a platform share
 * sheet, direct sharing to one platform, and a card-image share dialog. Static fields hold shared
 * state across calls. shareBitmap is filled by getImageBase64 and handed over to a share or to the
 * card dialog. loadingDialog is opened by shareToPlatform and closed on each exit of startShare.
 * mDYShareApi is the most recently built share API, which startShare uses once the short link
 * arrives. A share runs share or shareToPlatform first, then startShare, which checks the fields,
 * builds a tracked URL, shortens it and dispatches.
 */
package com.dalroro.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.bean.ShareAction;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.dalroro.tribe.view.LoadingDialog;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.bean.ErrorModel;
import com.evmeto.sdk.net.callback.NewAPISubscriber;
import com.evmeto.sdk.share.DYShareApi;
import com.evmeto.sdk.share.listener.DYShareClickListener;
import com.evmeto.sdk.share.listener.DYShareDialogDismissListener;
import com.evmeto.sdk.share.listener.DYShareStatusCallback;
import com.evmeto.sdk.share.model.DYShareBean;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.evmeto.sdk.share.net.ShareApi;
import com.evmeto.sdk.share.util.DYShareUtils;
import com.evmeto.sdk.share.util.ShareUrlResult;
import com.evmeto.sdk.share.util.ShareUrlUtils;
import com.evmeto.sdk.share.view.CommonShareDialog;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.tribe.lib.util.OssImageUtils;
import com.evmeto.tribe.lib.util.TribeUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.douyu.zxing.utils.QRCodeUtils;

/**
 * 分享相关的协议
 */
public class Share extends BridgeHandler {
    /**
     * Kept so that showCardShareView can dismiss the previous dialog and updateCardShareImage can
     * push a new image into the open one.
     */
    public static CommonShareDialog dyBitmapShareDialog;
    /**
     * Static because the dialog is opened in shareToPlatform and closed later in startShare's
     * asynchronous callbacks or after a delay.
     */
    public static LoadingDialog loadingDialog;
    /**
     * startShare's success path always uses whichever instance was built last, by share or by
     * shareToPlatform.
     */
    public static DYShareApi mDYShareApi;
    public static PatchRedirect patch$Redirect;
    /**
     * Holds at most one pending image; it is cleared as soon as a share bean or the card dialog
     * takes it.
     */
    public static Bitmap shareBitmap;


    /**
     * Empty input leaves any pending bitmap untouched. Otherwise the old bitmap is recycled first,
     * and a failed decode leaves null behind.
     */
    public static void getImageBase64(String base64Str) {
        if (!TextUtils.isEmpty(base64Str)) {

            if (shareBitmap != null) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
            shareBitmap = getSharePic("", base64Str);
        }
    }

    /**
     * url为空时，将base64数据解码为bitmap
     *
     * @param url:网络图片地址</br>
     * @param base64Data:base64数据
     **/
    public static Bitmap getSharePic(String url, String base64Data) {
        // Only the base64 path is implemented, so a non-empty url always yields null.
        if (TextUtils.isEmpty(url)) {
            //无url图片，base64去取
            if (!TextUtils.isEmpty(base64Data)) {
                try {
                    // Decode errors are caught and give null; bytes that are valid base64 but not
                    // an image also give null from decodeByteArray.
                    byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    if (DYEnvConfig.isDebug) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取分享二维码
     */
    public static void getShareQRCode(final Context context, Map map, final DYBridgeCallback callback) {
        Map params = (Map) map.get("params");
        String path = MapUtils.getString("path", map);
        String qrColor = MapUtils.getString("mainColor", map);
        String backgroundColor = MapUtils.getString("bgColor", map);
        String hiddenLogo = MapUtils.getString("hiddenLogo", map);

        // Color.parseColor accepts forms such as "#RRGGBB"; an unparseable value throws
        // IllegalArgumentException before any request is made. Empty colors default to black on
        // white.
        final int color = TextUtils.isEmpty(qrColor) ? Color.BLACK : Color.parseColor(qrColor);
        final int bgColor = TextUtils.isEmpty(backgroundColor) ? Color.WHITE : Color.parseColor(backgroundColor);


        ShareUrlUtils.INSTANCE.buildShareUrl(path, params, new com.evmeto.sdk.user.callback.Callback<ShareUrlResult>() {
            @Override
            public void onFailure(int _errCode, String _errMsg) {
                // Failure only shows a toast, so the bridge callback is never invoked on this
                // path.
                ToastUtils.showShortToast(_errMsg + "(" + _errCode + ")");
            }

            @Override
            public void onSuccess(ShareUrlResult result) {
                // A hiddenLogo of "1" produces a QR code with no centre logo.
                Bitmap logo = "1".equals(hiddenLogo) ? null :
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.tribe_app_icon);
                JSONObject param = new JSONObject();
                // The QR code is a 93dp square; at density 3.0 that is 279 by 279 pixels.
                int qrSize = DYDensityUtils.dip2px(93.0F);
                Bitmap qrCode = QRCodeUtils.encodeColoredQRWithLogo(result.getShortUrl(), logo, qrSize, qrSize, color, bgColor);
                // The QR code is PNG-encoded and returned as base64 under "qrCode".
                String s = TribeUtil.bitmapToBase64WithFormat(qrCode, Bitmap.CompressFormat.PNG);
                param.put("qrCode", s);
                callback.onResult(param);
            }
        }, null);
    }

    /**
     * 获取短链接
     */
    public static void getShortUrl(Context context, Map map, DYBridgeCallback callback) {
        String path = (String) map.get("path");
        if (TextUtils.isEmpty(path)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "path");
            return;
        }
        // A missing "params" becomes an empty map, so the link is built from the path alone.
        Map params = new HashMap();
        if (map.get("params") != null)
            params = (Map) map.get("params");

        ShareUrlUtils.INSTANCE.buildShareUrl(path, params, new com.evmeto.sdk.user.callback.Callback<ShareUrlResult>() {
            @Override
            public void onFailure(int _errCode, String _errMsg) {
                // Unlike getShareQRCode, failures are forwarded to the caller with their code and
                // message.
                callback.onError(_errCode, _errMsg);
            }

            @Override
            public void onSuccess(ShareUrlResult result) {
                JSONObject param = new JSONObject();
                param.put("url", result.getShortUrl());
                param.put("shareId", result.getShareId());
                callback.onResult(param);
            }
        }, null);
    }

    public static String getValue(Map map, String key) {
        // A missing key gives "", but a key present with a null value gives "null".
        return String.valueOf(map.containsKey(key) ? map.get(key) : "");
    }

    public static void share(final Context context, Map map, final DYBridgeCallback callback) {
        // Default platforms are shown unless "hideDefault" is exactly "1".
        Boolean showDefaultItems = !TextUtils.equals("1", MapUtils.getString("hideDefault", map));
        final List<DYShareTypeBean> customItems = new ArrayList<>();
        if (map.containsKey("actions")) {

            // "actions" must already be a fastjson JSONArray. It is re-serialized and parsed into
            // ShareAction beans.
            JSONArray actions = (JSONArray) map.get("actions");

            List<ShareAction> shareActions = JSON.parseArray(actions.toJSONString(), ShareAction.class);
            for (ShareAction item : shareActions) {
                // Each action becomes a DY_CUSTOM entry whose flag is echoed back to the caller
                // when it is tapped.
                DYShareTypeBean bean = new DYShareTypeBean(DYShareType.DY_CUSTOM, item.title, 0, 1);
                bean.iconBase64 = item.iconBase64;
                bean.customFlag = item.flag;
                customItems.add(bean);
            }
        }
        // The Context must be an Activity, or this cast throws ClassCastException.
        showShareView((Activity) context, map, callback, showDefaultItems, customItems);
    }
    public static void shareToPlatform(final Context context, final Map map, final DYBridgeCallback callback) {
        // Any leftover loading dialog is closed first, so only one is tracked at a time. The new
        // one cannot be cancelled, which keeps it up until startShare closes it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setCancelable(false);
        loadingDialog = builder.create();
        loadingDialog.show();
        // The listeners here do nothing; results reach the caller only through startShare.
        // Building this instance also replaces mDYShareApi, which startShare later uses.
        mDYShareApi = new DYShareApi.Builder((Activity) context)
                .setClickListener(new DYShareClickListener() {
                    @Override
                    public void onShareClick(DYShareType dyShareType, String s) {

                    }
                })
                .setDismissListener(new DYShareDialogDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .setStatusCallback(new DYShareStatusCallback() {
                    @Override
                    public void onShareSuccess(DYShareType dyShareType) {

                    }

                    @Override
                    public void onShareCancel(DYShareType dyShareType) {

                    }

                    @Override
                    public void onShareFailed(DYShareType dyShareType, String msg) {

                    }
                }).build();

        // The image is decoded before dispatch so that startShare can attach it through
        // shareBitmap.
        getImageBase64(MapUtils.getString("imgBase64",map));
        String platform = MapUtils.getString("platform",map);
        // Platform names map one-to-one to share types. An unrecognised or missing name closes the
        // loading dialog and returns an empty object without sharing.
        if ("qq".equals(platform)){
            startShare(context,DYShareType.DY_QQ,map,callback);
        }else if ("qzone".equals(platform)){
            startShare(context,DYShareType.DY_QZONE,map, callback);
        }else if ("weixin".equals(platform)){
            startShare(context,DYShareType.DY_WEIXIN,map, callback);
        }else if ("moments".equals(platform)){
            startShare(context,DYShareType.DY_WEIXIN_CIRCLE,map, callback);
        }else if ("weibo".equals(platform)){
            startShare(context,DYShareType.DY_SINA,map, callback);
        }else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            callback.onResult(new JSONObject());
        }
    }

    public static void showCardShareView(final Context context, Map map, final DYBridgeCallback callback) {
        // Only one card dialog is kept; an earlier one is dismissed before the static is replaced.
        if (dyBitmapShareDialog != null) {
            dyBitmapShareDialog.dismiss();
        }
        dyBitmapShareDialog = new CommonShareDialog(context);
        // A tap only reports the chosen type's shareMedia value; the caller performs the share
        // itself.
        dyBitmapShareDialog.setOnShareClickListener(new CommonShareDialog.OnShareClickListener() {
            @Override
            public void onShareType(DYShareType type) {
                JSONObject param = new JSONObject();
                param.put("type", type.shareMedia);
                callback.onResult(param);
            }
        });

        dyBitmapShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                JSONObject param = new JSONObject();
                // Type 0 on dismiss matches the value showShareView reports for CANCEL.
                param.put("type", 0);
                callback.onResult(param);
            }
        });
        dyBitmapShareDialog.show();
    }

    public static void showShareView(final Activity activity, final Map params, final DYBridgeCallback callback,
                                      Boolean showDefaultItems, List<DYShareTypeBean> customItems) {
        mDYShareApi = new DYShareApi.Builder(activity)
                .setClickListener(new DYShareClickListener() {
                    @Override
                    public void onShareClick(DYShareType type, String flag) {
                        // CANCEL reports type 0 and custom items report their flag. A platform
                        // reports its type first and then starts the share, so the callback can be
                        // invoked again by startShare with an empty object or an error.
                        if (type == DYShareType.CANCEL) {
                            JSONObject param = new JSONObject();
                            param.put("type", 0);
                            callback.onResult(param);
                        } else if (type == DYShareType.DY_CUSTOM) {
                            JSONObject param = new JSONObject();
                            param.put("flag", flag);
                            callback.onResult(param);
                        } else {
                            JSONObject param = new JSONObject();
                            param.put("type", type.shareMedia);
                            callback.onResult(param);
                            startShare(activity, type, params, callback);
                        }
                    }
                })
                .setShowDefaultItems(showDefaultItems)
                .setCustomItems(customItems)
                .setDismissListener(new DYShareDialogDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .setStatusCallback(new DYShareStatusCallback() {
                    @Override
                    public void onShareSuccess(DYShareType dyShareType) {

                    }

                    @Override
                    public void onShareCancel(DYShareType dyShareType) {

                    }

                    @Override
                    public void onShareFailed(DYShareType dyShareType, String msg) {

                    }
                }).build();
        mDYShareApi.setStyle(1);
        mDYShareApi.showDialog();
    }

    public static void startShare(final Context context, final DYShareType shareType, Map params, final DYBridgeCallback callback) {
        try {
            // The "link", "name" and "content" fields are checked in that order. The first empty
            // one is reported as missing and closes the loading dialog.
            final String shareUrl = MapUtils.getString("link", params);
            String title = MapUtils.getString("name", params);
            String content = MapUtils.getString("content", params);

            if (TextUtils.isEmpty(shareUrl)) {
                callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "link");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }
            if (TextUtils.isEmpty(title)) {
                callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "name");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }
            if (TextUtils.isEmpty(content)) {
                callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "content");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }
            String uid = UserInfoManager.getInstance().getUid();
            String did = DYUUIDUtils.getDeviceId();
            String shareId = ShareUrlUtils.INSTANCE.generateShareId();
            String nickname = UserInfoManager.getInstance().getNickName();
            String avatar = UserInfoManager.getInstance().getAvatar();
            String url = shareUrl + "&uid=" + uid + "&did=" + did + "&shareId=" + shareId + "&nickname=" + URLEncoder.encode(nickname, "UTF-8") + "&avatar=" + URLEncoder.encode(avatar, "UTF-8");

            final DYShareBean shareBean = new DYShareBean.Builder()
                    .setShareType(shareType)
                    .setTitle(getValue(params, "name"))
                    .setThumbUrl(OssImageUtils.appendSmallResize(getValue(params, "url")))
                    .setContent(getValue(params, "content"))
                    .setWxMiniPath(getValue(params, "miniPath"))
                    .setBitmap(shareBitmap)
                    .setTargetUrl(url)
                    .build();
            // Clearing the static hands the bitmap to this bean, so a later getImageBase64 will
            // not recycle it while the share still needs it.
            shareBitmap = null;

            ShareApi mShareApi = ServiceGenerator.create(ShareApi.class);
            // The full tracked URL is shortened first; the share runs only after a short link
            // comes back.
            mShareApi.shortenUrl(url).subscribe(new NewAPISubscriber<String>() {

                @Override
                public void onApiError(int code, String msg, ErrorModel errorModel) {
                    // On failure the caller still gets an empty object, and a toast shows the
                    // server's message; nothing is shared.
                    callback.onResult(new JSONObject());
                    ToastUtils.showToast(errorModel.getShowMessage());
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }

                @Override
                public void onNext(String s) {
                    callback.onResult(new JSONObject());
                    // For Weibo, the text carries the link: name and content are each truncated to
                    // 70 characters, then the short URL is appended.
                    if (shareType == DYShareType.DY_SINA) {
                        shareBean.content = DYShareUtils.truncateWithEllipsis(getValue(params, "name"), 70)
                                + DYShareUtils.truncateWithEllipsis(getValue(params, "content"), 70) + s;
                    }
                    shareBean.targetUrl = s;
                    // mDYShareApi is the instance built most recently by share or shareToPlatform.
                    mDYShareApi.share(shareBean);
                    // The loading dialog stays up for another 1000 ms after hand-off. The Handler
                    // is bound to the looper of the thread running onNext.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    }, 1000);
                }
            });

        } catch (Exception e) {
            // Any exception raised while building the share, such as from encoding, ends with a
            // null result and closes the dialog.
            callback.onResult(null);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            e.printStackTrace();
        }
    }


    /**
     * 更新分享弹窗中的卡片图片。
     */
    public static void updateCardShareImage(Context context, Map map, DYBridgeCallback callback) {

        String base64Data = (String) map.get("imgBase64");

        if (TextUtils.isEmpty(base64Data)) {
            // The error names "base64" although the value is read from "imgBase64".
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "base64");
            return;
        }
        // Decoding replaces and recycles any pending shareBitmap.
        getImageBase64(base64Data);

        // With no card dialog open, the decoded bitmap stays pending in shareBitmap until a later
        // share uses it or another decode replaces it.
        if (dyBitmapShareDialog != null) {
            dyBitmapShareDialog.showBitmap(shareBitmap);
            // The dialog now holds this bitmap, so the static no longer refers to it.
            shareBitmap = null;
        }
    }
}
