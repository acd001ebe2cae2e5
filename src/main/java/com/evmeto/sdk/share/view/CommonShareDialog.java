/*
 * A full-screen, bottom-anchored share dialog that shows a supplied bitmap and either saves it to
 * external storage or hands it to DYShareApi for a platform share. onCreate sets up the window,
 * inflates the views, builds the share API and wires the share-view callbacks, so showBitmap only
 * works once the dialog has been created. Selections are ignored until showBitmap's delayed task
 * sets imageReady. getShareBitmap prefers the supplied bitmap and otherwise captures contentWrap
 * once. Chosen actions and cancels are reported to the optional OnShareClickListener before the
 * dialog dismisses.
 */
package com.evmeto.sdk.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class CommonShareDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    public Context hostContext;
    public ImageView shareImage;
    public DYShareView shareView;
    public View loadingView;
    public LinearLayout contentWrap;

    /**
     * Lazily captured fallback image, kept so contentWrap is captured at most once.
     */
    public Bitmap screenBitmap;
    /**
     * Bitmap that dispatchShare sends; set by showBitmap or just before a non-save share.
     */
    public Bitmap cachedBitmap;
    public DYShareApi shareApi;

    public OnShareClickListener shareClickListener;
    /**
     * Stays false if showBitmap never receives a non-null bitmap, and then no share item does
     * anything.
     */
    public boolean imageReady;

    public CommonShareDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindListeners uses shareView from bindViews, and share clicks need
        // shareApi from initShareApi.
        setupWindow();
        bindViews();
        initShareApi();
        bindListeners();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private void bindViews() {
        setContentView(R.layout.dialog_common_bitmap);
        shareImage = findViewById(R.id.share_image);
        shareView = findViewById(R.id.share_view);
        loadingView = findViewById(R.id.loading_view);
        contentWrap = findViewById(R.id.content_wrap);
    }

    private void initShareApi() {
        // hostContext must be an Activity, or this cast throws ClassCastException; the API's own
        // click callback routes back into handleShareType.
        shareApi = new DYShareApi.Builder((Activity) hostContext)
                .setClickListener(new DYShareClickListener() {
                    @Override
                    public void onShareClick(DYShareType shareType, String extraInfo) {
                        handleShareType(shareType);
                    }
                })
                .setStatusCallback(null)
                .build();
        shareApi.setStyle(1);
    }

    private void bindListeners() {
        shareView.setOnShareItemListener(new OnShareItemClickListener() {
            @Override
            public void onShareItemSelected(DYShareTypeBean shareType) {
                if (!imageReady) {
                    return;
                }
                // Saving is reported to the listener before the permission check, so it is
                // reported even when the save never happens.
                if (shareType.shareType == DYShareType.SAVE_CARD) { // 保存图片
                    if (shareClickListener != null)
                        shareClickListener.onShareType(DYShareType.SAVE_CARD);
                    // 22: storage permission request code
                    if (DYPermissionUtils.checkPermission((Activity) hostContext, 22)) {
                        // The dialog closes only after a save attempt; without permission it shows
                        // a toast and stays open.
                        saveBitmapToAlbum(getShareBitmap());
                        dismiss();
                    } else {
                        ToastUtils.showToast("请开启手机读取存储权限");
                    }
                } else {
                    // Snapshots the image into cachedBitmap because dispatchShare reads only that
                    // field; when no bitmap was supplied, this becomes the contentWrap capture.
                    cachedBitmap = getShareBitmap();
                    handleShareType(shareType.shareType);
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
                // Closing from the share view counts as a cancel for the listener.
                if (shareClickListener != null) shareClickListener.onShareType(DYShareType.CANCEL);
                dismiss();
            }
        });
    }

    private void handleShareType(DYShareType shareType) {
        // When isFastClick reports true, the call is dropped before the listener is notified or
        // anything is shared.
        if (DYViewUtils.isFastClick()) {
            return;
        }

        if (this.shareClickListener != null) {
            shareClickListener.onShareType(shareType);
        }

        // Only these five platform types are dispatched; any other type is reported to the
        // listener and nothing more.
        switch (shareType) {
            case DY_WEIXIN:
            case DY_WEIXIN_CIRCLE:
            case DY_QQ:
            case DY_QZONE:
            case DY_SINA:
                dispatchShare(shareType);
                break;
        }
    }

    public void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            cachedBitmap = bitmap;
            shareImage.setImageBitmap(bitmap);
            shareImage.setVisibility(View.VISIBLE);
            shareImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 50 ms later on the view's queue; since cachedBitmap was just set, this
                    // returns it without capturing. It then enables selection and hides the
                    // loading view.
                    getShareBitmap();
                    imageReady = true;
                    loadingView.setVisibility(View.GONE);
                }
            }, 50);
        }
    }

    // Falls back to a capture of the content area when no bitmap was supplied
    private Bitmap getShareBitmap() {
        if (cachedBitmap != null) {
            return cachedBitmap;
        }
        if (screenBitmap == null) {
            screenBitmap = ScreenShareUtil.captureView(contentWrap);
        }
        return screenBitmap;
    }

    private void saveBitmapToAlbum(Bitmap bitmap) {
        String fileName = generateFileName();
        try {
            // Target is "DCIM/university" under external storage, with a name like
            // "lolita_<currentTimeMillis>.png".
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/university", fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            DYFileUtils.saveBitmap(bitmap, file.getParentFile(), fileName);
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            ToastUtils.showMessage("保存到本地相册");
        } catch (Exception e) {
            ToastUtils.showMessage("保存失败");
        }
    }

    private String generateFileName() {
        return "lolita_" + System.currentTimeMillis() + ".png";
    }

    private void dispatchShare(DYShareType shareType) {
        // Only the bitmap is filled in; title, thumbnail and target URL are passed as null.
        DYShareBean shareBean = new DYShareBean.Builder().setShareType(shareType)
                .setTitle(null)
                .setThumbUrl(null)
                .setBitmap(cachedBitmap)
                .setTargetUrl(null)
                .build();
        shareApi.share(shareBean);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        shareClickListener = listener;
    }

    /**
     * Receives the platform types as well as SAVE_CARD and CANCEL.
     */
    public interface OnShareClickListener {
        void onShareType(DYShareType shareType);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
