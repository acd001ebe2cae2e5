/*
 * Shows a full-screen dialog, anchored to the bottom, that holds a share image and an optional QR
 * code. It captures the content area as one bitmap and either saves it to external storage or
 * hands it to DYShareApi for a platform share. onCreate sets up the window, finds the views,
 * builds the share API and binds the item listeners, in that order. Callers then call
 * showShareImage, which needs the views from onCreate and unlocks item clicks after a short delay.
 * Each selection, including cancel, is reported to the optional OnShareClickListener before the
 * dialog dismisses.
 */
package com.evmeto.sdk.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.lib.utils.DYViewUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.share.DYShareApi;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.listener.DYShareClickListener;
import com.evmeto.sdk.share.listener.DYShareDialogDismissListener;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareBean;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.evmeto.tribe.lib.util.ScreenShareUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.douyu.zxing.utils.QRCodeUtils;

/**
 * Also registers as a dismiss listener type, though its onDismiss does nothing.
 */
public class DYBitmapShareDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    public Context context;

    public ImageView shareImage;
    public DYShareView shareView;
    public DYShareApi shareApi;
    public OnShareClickListener shareClickListener;
    public View loadingView;
    public LinearLayout contentWrap;
    public ImageView qrCode;
    public View qrWrap;
    public Bitmap shareBitmap;

    /**
     * Stays false until the delayed first capture in showShareImage has run, and item clicks are
     * dropped until then.
     */
    public boolean ready = false;

    /**
     * The context must be an Activity, because initShareApi and the storage permission check cast
     * it.
     */
    public DYBitmapShareDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before bindListeners, since shareView is only assigned there.
        configureWindow();
        initViews();
        initShareApi();
        bindListeners();

    }

    private void configureWindow() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private void initShareApi() {
        // Clicks reported by the share API are routed into onShareTypeSelected, so they pass
        // through the same debounce and listener notification as dialog items.
        shareApi = new DYShareApi.Builder((Activity) context)
                .setClickListener(new DYShareClickListener() {
                    @Override
                    public void onShareClick(DYShareType shareType, String shareContent) {
                        onShareTypeSelected(shareType);
                    }
                })
                .setStatusCallback(null)
                .build();
        shareApi.dispatchStatus(1);
    }

    private void bindListeners() {
        shareView.setOnShareItemListener(new OnShareItemClickListener() {
            @Override
            public void onShareItemSelected(DYShareTypeBean type) {

                if (!ready) {
                    return;
                }

                // Saving notifies the listener directly rather than through onShareTypeSelected,
                // so it is not debounced. If the permission check fails, a toast is shown and the
                // dialog stays open.
                if (type.shareType == DYShareType.SAVE_CARD) {
                    if (null != shareClickListener) {
                        shareClickListener.onShareClicked(DYShareType.SAVE_CARD);
                    }
                    if (DYPermissionUtils.checkPermission((Activity) context, 22)) {
                        saveBitmap(captureBitmap());
                        dismiss();
                    } else {
                        ToastUtils.showMessage("请开启手机读取存储权限");
                    }

                } else {
                    // The captured content area replaces the raw image, so the platform receives
                    // the image together with its QR code. The dialog dismisses even when
                    // onShareTypeSelected drops the click as too fast.
                    shareBitmap = captureBitmap();
                    onShareTypeSelected(type.shareType);
                    dismiss();
                }

            }

            @Override
            public void onShareDismiss() {
            }
        });

        shareView.setDismissListener(new DYShareDialogDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the share view is reported as CANCEL before the dialog dismisses.
                if (null != shareClickListener) {
                    shareClickListener.onShareClicked(DYShareType.CANCEL);
                }
                dismiss();
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.dialog_bitmap);

        shareImage = (ImageView) findViewById(R.id.share_image);
        shareView = (DYShareView) findViewById(R.id.share_view);
        loadingView = findViewById(R.id.loading_view);
        contentWrap = (LinearLayout) findViewById(R.id.content_wrap);
        qrCode = (ImageView) findViewById(R.id.qr_code);
        qrWrap = findViewById(R.id.qr_wrap);
    }

    private void saveBitmap(Bitmap bitmap) {

        String fileName = createFileName();

        try {
            // Despite its name, appDir is the full file path, and its parent is the
            // DCIM/university folder that is created when it is missing.
            File appDir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/university", fileName);
            if (!appDir.getParentFile().exists()) {
                appDir.getParentFile().mkdirs();
            }

            // Any exception from here through the media-scanner broadcast is caught and ends in
            // the failure toast instead.
            DYFileUtils.saveBitmapToFile(bitmap, appDir.getParentFile(), fileName);

            // 最后通知图库更新
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir.getPath())));
            ToastUtils.showToast("保存到本地相册");
        } catch (Exception e) {
            ToastUtils.showToast("保存失败");
        }

    }

    private String createFileName() {
        // Millisecond timestamps keep names distinct unless two saves fall in the same
        // millisecond.
        return "lolita_" + System.currentTimeMillis() + ".png";
    }

    public void setShareClickListener(OnShareClickListener listener) {
        this.shareClickListener = listener;
    }

    public void showShareImage(final Bitmap image) {

        // A null image leaves the loading view showing and ready false, so share clicks stay
        // ignored.
        if (null == image) {
            return;
        }

        // This holds until a platform item is clicked, which replaces it with the captured
        // content.
        this.shareBitmap = image;
        shareImage.setImageBitmap(image);
        shareImage.setVisibility(View.VISIBLE);

        // The 50 ms delay gives the image time to lay out before the first capture. A QR code
        // decoded afterwards clears the cached capture so it is taken again.
        shareImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureBitmap();
                ready = true;
                loadingView.setVisibility(View.GONE);
            }
        }, 50);
    }

    public void showQrCode(String url, Boolean showCode) {

        // When showCode is false, nothing is encoded and the QR area keeps its layout's default
        // visibility.
        if (showCode) {
            qrWrap.setVisibility(View.VISIBLE);
            loadQrCode(url);
        }

    }

    public void loadQrCode(final String url) {

        // Encoding runs on the io scheduler, and the result is delivered on the main thread, where
        // the ImageView can be touched. The app icon is embedded as the logo in a 90 dp square
        // code.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {

                Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tribe_app_icon);

                Bitmap qrImage = QRCodeUtils.encodeQRWithLogoDefaultColors(url, logo, DYDensityUtils.dp2px(90), DYDensityUtils.dp2px(90));

                subscriber.onNext(qrImage);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        qrCode.setImageBitmap(bitmap);
                        // Drop any earlier capture so the next one includes the QR code.
                        captureScreenBitmap = null;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Encoding failed; the QR code area stays empty.
                    }
                });

    }

    private void shareToPlatform(DYShareType platform) {
        // Only the type and bitmap are set, so the share carries an image and no title, thumbnail
        // or link.
        DYShareBean shareBean = new DYShareBean.Builder()
                .setShareType(platform)
                .setTitle(null)
                .setThumbUrl(null)
                .setBitmap(shareBitmap)
                .setTargetUrl(null)
                .build();

        shareApi.share(shareBean);
    }

    /**
     * Filled on first capture and cleared only when the QR code arrives, so contentWrap is
     * captured again after that.
     */
    private Bitmap captureScreenBitmap;

    // Captures the content area once and reuses the cached bitmap afterwards
    private Bitmap captureBitmap() {
        if (null == captureScreenBitmap) {
            captureScreenBitmap = ScreenShareUtil.captureView(contentWrap);
        }
        return captureScreenBitmap;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    private void onShareTypeSelected(DYShareType shareType) {

        // 防重复
        if (DYViewUtils.isFastClick()) {
            return;
        }

        if (null != shareClickListener) {
            shareClickListener.onShareClicked(shareType);
        }

        // Only these five platform types start a share. Any other type only reaches the listener.
        switch (shareType) {
            case DY_QQ:
            case DY_QZONE:
            case DY_WEIXIN:
            case DY_WEIXIN_CIRCLE:
            case DY_SINA:
                shareToPlatform(shareType);
                break;

        }
    }

    /**
     * Receives every type the user picks, including SAVE_CARD and CANCEL.
     */
    public interface OnShareClickListener {
        void onShareClicked(DYShareType shareType);
    }
}
