/*
 * Shows one image page of a preview. newInstance packs the url, position and flags into the
 * fragment arguments, and onCreateView reads them back. initView loads the image through
 * GlideImageLoaderStrategy, shows a progress overlay while it loads, and wires taps and long
 * presses. A tap finishes the host activity. A long press opens an action menu whose Save item
 * either downloads the image through DownloadSaveHelper or copies a local gif on a worker thread.
 * Results go to downloadCallback when one is set, and otherwise to a media-scan broadcast and a
 * toast. Most methods first hand their arguments to PatchProxy.proxy and return its result instead
 * of running their body when isSupport is true.
 */
package com.evmeto.previewimage.module_image_preview.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.previewimage.PreviewImageUtil;
import com.evmeto.previewimage.module_image_preview.module.GlideImageLoaderStrategy;
import com.evmeto.previewimage.module_image_preview.module.OnRequestListener;
import com.evmeto.previewimage.module_image_preview.network.download.DownloadSaveHelper;
import com.evmeto.previewimage.module_image_preview.widget.ActionSelectorDialog;
import com.evmeto.previewimage.subscaleview.BigImageView;
import com.evmeto.sdk.image.preview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 *  每页  Fragment 内容
 */

@SuppressLint("ValidFragment")
public class PictureFragment extends Fragment {
    public static final String ORIGINAL_PARAM="is_org=1";
    /**
     * Shared static redirect passed to each PatchProxy.proxy call of this class; every anonymous
     * class declares its own.
     */
    public static PatchRedirect patchRedirect;
    public  BigImageView imageView;
    public  FrameLayout progressBar;
    public  String imageUrl ;
    public  int position ;
    /**
     * These defaults hold only until onCreateView overwrites them from the arguments.
     * needNetworkCheck is touched only in initView, where it is cleared when no network is
     * available.
     */
    public  boolean showMp4= true ,isSingle = false , needNetworkCheck = true,isShare = true;
    /**
     * Not assigned in this class; when it is non-empty, showMenuDialog adds the QR code item to
     * the menu.
     */
    public String qrCodeText;
    public OnShareClickListener shareClickListener;
    /**
     * Never created here; onDestroy clears it only if something outside has set it.
     */
    public CompositeSubscription subscriptions;
    /**
     * When set, save progress, success and failure go to this callback instead of the built-in
     * broadcast and toasts.
     */
    public void setDownloadCallback(
            DownloadSaveHelper.DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public DownloadSaveHelper.DownloadCallback downloadCallback = null;
    public static PictureFragment newInstance(String url ,boolean isSingle,boolean isShare,int position,boolean showMp4) {
        // Booleans are boxed as Byte 1 or 0 for the proxy call, and clsArr carries the matching
        // primitive types, so both arrays must stay in step with the parameter list.
        Object[] objArr = {url, new Byte(isSingle ? (byte) 1 : (byte) 0), new Byte(isShare ? (byte) 1 : (byte) 0), new Integer(position), new Byte(showMp4 ? (byte) 1 : (byte) 0)};
        PatchRedirect patchRedirect2 = patchRedirect;
        Class[] clsArr = new Class[5];
        clsArr[0] = String.class;
        // Chained assignment sets both isSingle and isShare slots to Boolean.TYPE.
        clsArr[2] = clsArr[1] = Boolean.TYPE;
        clsArr[3] = Integer.TYPE;
        clsArr[4] = Boolean.TYPE;
        // The target is null and the static flag is true because newInstance is static.
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, patchRedirect2, true,3316, clsArr, PictureFragment.class);
        if (proxy.isSupport) {
            return (PictureFragment) proxy.result;
        }
        PictureFragment pictureFragment = new PictureFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView, including the upper-case "showMP4".
        bundle.putString("url",url);
        bundle.putInt("position", position);
        bundle.putBoolean("isSingle", isSingle);
        bundle.putBoolean("isShare", isShare);
        bundle.putBoolean("showMP4", showMp4);
        pictureFragment.setArguments(bundle);
        return pictureFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 3307, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupport) {
            return (View) result.result;
        }
        // With no argument bundle, the defaults are a null url, position 0, showMp4 true, isSingle
        // false and isShare true. With a bundle that lacks a key, getBoolean without a default
        // gives false, so a missing "isShare" then disables sharing.
        this.imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        this.position = getArguments() != null ? getArguments().getInt("position") : 0;
        this.showMp4 = getArguments() != null ? getArguments().getBoolean("showMP4", true) : true;
        this.isSingle = getArguments() != null ? getArguments().getBoolean("isSingle") : false;
        this.isShare = getArguments() != null ? getArguments().getBoolean("isShare") : true;
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.yb_image_scale_pic_item, container, false);
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3310, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroyView();
        // imageView is assigned in initView, which runs from onViewCreated, so this relies on that
        // call having happened.
        this.imageView.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, patchRedirect, false, 3308, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // View lookups and image loading happen here, after the layout has been inflated.
        initView(view);
    }


    private void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 3309, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        this.imageView = (BigImageView) view.findViewById(R.id.scale_pic_item);
        this.progressBar = (FrameLayout) view.findViewById(R.id.progressbar);
        if (this.needNetworkCheck && !DYNetUtils.isNetworkAvailable()) {
            this.needNetworkCheck = false;
        }
        // The same url is passed twice, along with position, showMp4 and Integer.MIN_VALUE for two
        // size arguments. The listener below only toggles the progress overlay and reports
        // failure.
        new GlideImageLoaderStrategy().loadImage(getActivity(), this.imageUrl, this.imageUrl, this.position, this.showMp4, Integer.MIN_VALUE, Integer.MIN_VALUE, this.imageView, new OnRequestListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3330, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // 0 is View.VISIBLE: the overlay covers the image while it loads.
                PictureFragment.this.progressBar.setVisibility(0);
            }

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3332, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // 8 is View.GONE. Once the overlay is gone, the long-press check below lets the
                // menu open.
                PictureFragment.this.progressBar.setVisibility(8);
            }

            @Override
            public void onFail() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3331, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // The toast is shown only while the fragment is attached, but the overlay is
                // hidden in either case.
                if (PictureFragment.this.getActivity() != null && PictureFragment.this.isAdded()) {
                    ToastUtils.showToast("加载失败");
                }
                PictureFragment.this.progressBar.setVisibility(8);
            }
        });
        this.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public boolean onLongClick(View v) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3386, new Class[]{View.class}, Boolean.TYPE);
                if (result.isSupport) {
                    return ((Boolean) result.result).booleanValue();
                }
                // The menu opens only after loading has ended, success or failure, and while an
                // activity exists. Returning true consumes the long press, so the click listener
                // does not also close the preview.
                if (PictureFragment.this.progressBar.getVisibility() == 8 && PictureFragment.this.getActivity() != null) {
                    PictureFragment.showMenu(PictureFragment.this);
                }
                return true;
            }
        });
        this.imageView.setOnClickListener(new View.OnClickListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3442, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // A single tap finishes the host activity, closing the whole preview.
                PictureFragment.this.closePreview();
            }
        });

    }

    private void downloadImage(String imageName, String downloadUrl) {
        if (PatchProxy.proxy(new Object[]{imageName, downloadUrl}, this, patchRedirect, false, 3312, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // The file is written into PreviewImageUtil.saveDir under imageName.
        new DownloadSaveHelper(PreviewImageUtil.saveDir, imageName).download(downloadUrl, new DownloadSaveHelper.DownloadCallback() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onProgress(double percentage) {
                if (PatchProxy.proxy(new Object[]{new Double(percentage)}, this, patchRedirect, false, 3158, new Class[]{Double.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                // Progress is reported only through the external callback; with none set, nothing
                // shows it.
                if (PictureFragment.getDownloadCallback(PictureFragment.this) != null) {
                    PictureFragment.getDownloadCallback(PictureFragment.this).onProgress(percentage);
                }
            }

            @Override
            public void onSuccess(String path) {
                if (PatchProxy.proxy(new Object[]{path}, this, patchRedirect, false, 3156, new Class[]{String.class}, Void.TYPE).isSupport) {
                    return;
                }
                if (PictureFragment.getDownloadCallback(PictureFragment.this) != null) {
                    PictureFragment.getDownloadCallback(PictureFragment.this).onSuccess(path);
                } else if (PictureFragment.this.getActivity() != null) {
                    PictureFragment.this.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
                    ToastUtils.showToast("保存成功");
                }
            }

            @Override
            public void onFail() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3157, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // Failure goes to the callback if set, otherwise to a "save failed" toast.
                if (PictureFragment.getDownloadCallback(PictureFragment.this) != null) {
                    PictureFragment.getDownloadCallback(PictureFragment.this).onFail();
                } else {
                    ToastUtils.showToast("保存失败");
                }
            }
        });
    }


    /**
     * Static entry point used by the long-press listener; it just forwards to the instance method.
     */
    public static void showMenu(PictureFragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, null, patchRedirect, true, 3317, new Class[]{PictureFragment.class}, Void.TYPE).isSupport) {
            return;
        }
        fragment.showMenuDialog();
    }

    private void showMenuDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3313, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Save is always first; the QR item and Share are added only when their conditions hold.
        // For example, an empty qrCodeText with isShare true gives ["保存图片", "分享"].
        List<String> mList = new ArrayList<>();
        mList.add("保存图片");
        if (!TextUtils.isEmpty(this.qrCodeText)) {
            mList.add("识别二维码");
        }
        if (this.isShare) {
            mList.add("分享");
        }
        final ActionSelectorDialog dialog = new ActionSelectorDialog(getActivity(), R.style.common_setting_dialog,mList, R.color.common_orange_ff7700);
        dialog.setOnMenuSelectListener(new ActionSelectorDialog.OnMenuSelectListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onMenuSelect(View rootView,int position, String title) {
                if (PatchProxy.proxy(new Object[]{rootView,new Integer(position), title}, this, patchRedirect, false, 3287, new Class[]{View.class,int.class, String.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Dispatch is by title, not position, because positions shift with the optional
                // items: Share sits at index 1 or 2 depending on whether the QR item is present.
                switch (title) {
                    case "识别二维码":
                        break;
                    case "保存图片":
                        // Saving runs only if the permission check passes; otherwise a warning
                        // asks the user to grant storage read permission.
                        if (DYPermissionUtils.checkPermission(getActivity(), 22)) {
                            PictureFragment.this.saveImage();
                        } else {
                            ToastUtils.showWarning("请开启手机读取存储权限");
                        }
                        break;
                    case "分享":
                        if (PictureFragment.this.shareClickListener != null) {
                            PictureFragment.this.shareClickListener.onShare();
                        }
                        break;
                    default:
                        break;
                }
                // The dialog is cancelled after every selection, including unmatched titles.
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public  void  onDestroy(){
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3315, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        // Guarded because subscriptions is never created in this class.
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
    }

    public void closePreview() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3314, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (getActivity() != null) {
            // finish comes first, then the transition override: 0 means no enter animation, and
            // yb_image_out_anim plays as the exit.
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.yb_image_out_anim);
        }
    }

    public void saveImage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3311, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The name is "tribe" plus the current millis plus an extension chosen by isGif. For
        // example, millis 12345 with a gif url gives "tribe12345.gif", and with any other url
        // gives "tribe12345.jpg".
        final String fileName = new StringBuilder().append("tribe").append(System.currentTimeMillis()).append(PreviewImageUtil.isGif(this.imageUrl) ? ".gif" : ".jpg").toString();
        if (PreviewImageUtil.isGif(this.imageUrl) && this.imageUrl.startsWith("http")) {
            String gifUrl = this.imageUrl;
            if (PreviewImageUtil.hasExtraAfterGif(gifUrl)) {
                // 截断 .gif 之后的内容
                gifUrl = gifUrl.substring(0, gifUrl.lastIndexOf(".gif") + 4);
            }
            downloadImage(fileName, gifUrl);
        } else if (!PreviewImageUtil.isGif(this.imageUrl)) {
            downloadImage(fileName, this.imageUrl);
        } else if (this.imageUrl.startsWith("file://")) {
            final String sourcePath = this.imageUrl.substring(7);
            final File targetFile = new File(PreviewImageUtil.saveDir, fileName);
            // The copy runs on a new thread, so file IO does not block the calling thread.
            new Thread(new Runnable() {
                public static PatchRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3305, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    // The save directory is created on first use; the copy would have no parent
                    // folder otherwise.
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    if (PreviewImageUtil.copyFile(sourcePath, targetFile.getPath())) {
                        // These callbacks run on the worker thread, not the main thread, so a
                        // downloadCallback must handle that.
                        if (PictureFragment.getDownloadCallback(PictureFragment.this) != null) {
                            PictureFragment.getDownloadCallback(PictureFragment.this).onSuccess(targetFile.getPath());
                        } else if (PictureFragment.this.getActivity() != null) {
                            PictureFragment.this.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + targetFile.getPath())));
                            ToastUtils.showToast("保存成功");
                        }
                    } else if (PictureFragment.getDownloadCallback(PictureFragment.this) != null) {
                        PictureFragment.getDownloadCallback(PictureFragment.this).onFail();
                    } else {
                        ToastUtils.showToast("保存失败");
                    }
                }
            }).start();
        } else {
            ToastUtils.showToast("图片类型暂不支持保存");
        }
    }


    public static OnShareClickListener getShareClickListener(PictureFragment pictureFragment) {
        return pictureFragment.shareClickListener;
    }

    public static FrameLayout getProgressBar(PictureFragment pictureFragment) {
        return pictureFragment.progressBar;
    }

    /**
     * Static accessor that the anonymous callbacks use to read the current downloadCallback at the
     * moment each event arrives.
     */
    public static DownloadSaveHelper.DownloadCallback getDownloadCallback(PictureFragment fragment) {
        return fragment.downloadCallback;
    }

    /**
     * Called when the Share menu item is picked; nothing happens if no listener is set.
     */
    public interface OnShareClickListener {
        PatchRedirect patchRedirect = null;

        void onShare();
    }

}
