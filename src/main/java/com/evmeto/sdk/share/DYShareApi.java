/*
 * Builds and runs a share panel for an Activity. The Builder collects listeners, an optional
 * anchor view, custom items and flags, and the private constructor wraps a DYShareHandler that
 * carries out the share. showDialog rebuilds the item list on each call and opens a DYShareDialog
 * with this object as its item listener, so taps come back through onShareItemSelected and go on
 * to the DYShareClickListener. share, separately, sends a DYShareBean straight to the handler and
 * picks mini-program mode from the bean's fields. The dialog, the item list and the anchor view
 * are state shared by these paths.
 */
package com.evmeto.sdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.sdk.share.listener.DYShareClickListener;
import com.evmeto.sdk.share.listener.DYShareDialogDismissListener;
import com.evmeto.sdk.share.listener.DYShareStatusCallback;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareBean;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.evmeto.sdk.share.util.DYShareUtils;
import com.evmeto.sdk.share.view.DYShareDialog;
import com.evmeto.tribe.lib.util.TribeActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * APP分享使用。 提供应用分享使用的分享能力
 */
public class DYShareApi implements OnShareItemClickListener {
    public static PatchRedirect patchRedirect;
    /**
     * The fully qualified class name, used as the log tag when a share throws.
     */
    public final static String TAG = DYShareApi.class.getName();

    public DYShareHandler shareHandler;
    public Activity activity;
    public DYShareDialog dialog;
    /**
     * When true, a tapped item closes the dialog before the click listener runs; it takes effect
     * only when a click listener is set.
     */
    public boolean dismissOnClick = true;
    /**
     * The adapter style used by the no-argument showDialog, passed unchanged to
     * DYShareDialog.setAdapterStyle.
     */
    public int style = 1;
    public DYShareClickListener clickListener;
    public DYShareDialogDismissListener dismissListener;

    /**
     * Custom content placed in the dialog. showDialog detaches it from any current parent first,
     * since a View can have only one parent.
     */
    public View anchorView;

    public boolean showDefaultItems;
    /**
     * Rebuilt on each showDialog: the default items when enabled, followed by customItems in their
     * given order.
     */
    public List<DYShareTypeBean> shareTypes;
    public List<DYShareTypeBean> customItems;


    private DYShareApi(Activity activity, DYShareClickListener listener, DYShareStatusCallback callback, DYShareDialogDismissListener dismissListener,
                       View anchorView, List<DYShareTypeBean> customItems, boolean enableHandleStatus, boolean addDefaultItems) {
        this.activity = activity;
        this.clickListener = listener;
        this.dismissListener = dismissListener;
        this.anchorView = anchorView;
        this.showDefaultItems = addDefaultItems;
        this.customItems = customItems;

        // The handler is created once per instance, and enableHandleStatus only switches its
        // success toast.
        shareHandler = new DYShareHandler(activity, callback);
        shareHandler.setShowSuccessToast(enableHandleStatus);
    }

    public void setShareTypes(DYShareType... types) {
    }

    /**
     * 设置默认条目
     */
    private void addDefaultItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 608, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // addShareType drops a null bean, so the list holds at most these five entries, in this
        // order.
        addShareType(DYShareUtils.buildShareTypeBean(activity, DYShareType.DY_QQ));
        addShareType(DYShareUtils.buildShareTypeBean(activity, DYShareType.DY_QZONE));
        addShareType(DYShareUtils.buildShareTypeBean(activity, DYShareType.DY_WEIXIN));
        addShareType(DYShareUtils.buildShareTypeBean(activity, DYShareType.DY_WEIXIN_CIRCLE));
        addShareType(DYShareUtils.buildShareTypeBean(activity, DYShareType.DY_SINA));
    }

    /**
     * 添加自定义share item
     */
    private void addCustomItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 605, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Unlike addShareType, this adds entries without a null check.
        if (customItems != null) {
            for (DYShareTypeBean item : customItems) {
                shareTypes.add(item);
            }
        }
    }

    private void addShareType(DYShareTypeBean bean) {
        if (PatchProxy.proxy(new Object[]{bean}, this, patchRedirect, false, 611, new Class[]{DYShareTypeBean.class}, Void.TYPE).isSupport) {
            return;
        }
        if (bean != null) {
            shareTypes.add(bean);
        }
    }

    /**
     * 分享入口，支持直接传入DYShareBean分享
     */
    public void share(DYShareBean bean) {
        if (PatchProxy.proxy(new Object[]{bean}, this, patchRedirect, false, 599, new Class[]{DYShareBean.class}, Void.TYPE).isSupport) {
            return;
        }
        // On a device whose brand or manufacturer matches the string in isXiaomiDevice, the share
        // goes ahead only if TribeActivityManager has no current activity or
        // DYPermissionUtils.checkPermission passes with code 22 for that activity. A failed check
        // drops the share, and nothing is reported from here. Every other device shares at once.
        if (isXiaomiDevice()) {
            if (TribeActivityManager.getInstance().getActivity() != null) {
                if (DYPermissionUtils.checkPermission(TribeActivityManager.getInstance().getActivity(), 22)) {
                    shareWithCheck(bean);
                }
            } else {
                shareWithCheck(bean);
            }
        } else {
            shareWithCheck(bean);
        }
    }

    private void shareWithCheck(DYShareBean bean) {
        if (PatchProxy.proxy(new Object[]{bean}, this, patchRedirect, false, 600, new Class[]{DYShareBean.class}, Void.TYPE).isSupport) {
            return;
        }
        // Both wxMiniPath and wxMiniUserName must be non-empty. For example, a path with an empty
        // user name gives false and a normal share. bean must not be null, because these reads sit
        // outside any try block.
        boolean isMiniProgramMode = !TextUtils.isEmpty(bean.wxMiniPath) && !TextUtils.isEmpty(bean.wxMiniUserName);
        shareInternal(bean, isMiniProgramMode);
    }

    private boolean isXiaomiDevice() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 601, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        // The comparison ignores case, so any capitalization of the brand or manufacturer string
        // matches.
        if ("xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分享
     *
     * @param useMiniShare 微信小程序分享，内部分享
     */
    public void shareInternal(DYShareBean bean, boolean useMiniShare) {
        if (PatchProxy.proxy(new Object[]{bean, new Byte(useMiniShare ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 602, new Class[]{DYShareBean.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Exceptions from the handler are logged under TAG and swallowed, so callers never see a
        // failure from this method.
        if (shareHandler != null) {
            try {
                shareHandler.share(bean, useMiniShare);
            } catch (Exception e) {
                Log.e(TAG, "share faild:::" + e.getMessage());
            }
        }
    }

    /**
     * 展示dialog
     */
    public void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 603, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        showDialog(style);
    }

    /**
     * 展示dialog
     *
     * @param adapterStyle 条目显示样式
     */
    public void showDialog(int adapterStyle) {
        if (PatchProxy.proxy(new Object[]{new Integer(adapterStyle)}, this, patchRedirect, false, 604, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Nothing is shown for a missing, finishing or destroyed Activity. Activity.isDestroyed
        // needs API level 17.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A visible dialog is kept as it is, so repeated calls don't stack dialogs or rebuild its
        // items.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The previous dialog's onDismissed runs before a new dialog receives the same anchor
        // view.
        if (dialog != null && anchorView != null) {
            dialog.onDismissed();
        }
        // Clears the old list, which the previous dialog was built with, before a fresh list
        // replaces it.
        if (shareTypes != null) {
            shareTypes.clear();
        }
        shareTypes = new ArrayList<>();
        if (showDefaultItems) {
            addDefaultItems();
        }
        addCustomItems();

        dialog = new DYShareDialog(activity, shareTypes);
        dialog.setAdapterStyle(adapterStyle);
        dialog.setItemClickListener(this);
        dialog.show();
        // Registered after show. It forwards every dismissal, including one caused by
        // dismissDialog, to dismissListener when one is set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 713, new Class[]{DialogInterface.class}, Void.TYPE);
                if (proxyResult.isSupport) {
                    return;
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // Removes the anchor from its current parent, cast to ViewGroup, before onContentReady
        // hands it to the new dialog.
        if (anchorView != null) {
            ViewParent parent = anchorView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(anchorView);
            }
            dialog.onContentReady(anchorView);
        }
    }

    /**
     * 执行分享结果回调
     */
    public void dispatchStatus(int status) {
        if (PatchProxy.proxy(new Object[]{new Integer(status)}, this, patchRedirect, false, 607, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Forwards status to shareHandler.setShareMode. The constructor always sets shareHandler,
        // so this check matters only if the public field was cleared later.
        if (shareHandler != null) {
            shareHandler.setShareMode(status);
        }
    }

    /**
     * 点击之后是否dismiss
     */
    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * 设置显示样式
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns null until the first showDialog call that passes its guards, and after that the
     * latest dialog created.
     */
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onShareItemSelected(DYShareTypeBean shareType) {
        if (PatchProxy.proxy(new Object[]{shareType}, this, patchRedirect, false, 612, new Class[]{DYShareTypeBean.class}, Void.TYPE).isSupport) {
            return;
        }
        // With no click listener, a tap does nothing and does not even dismiss the dialog.
        if (clickListener != null) {
            if (dismissOnClick) {
                dismissDialog();
            }
            // The tapped bean's shareType and customFlag go to the listener, after the dismiss
            // when dismissal is enabled.
            clickListener.onShareClick(shareType.shareType, shareType.customFlag);
        }
    }

    @Override
    public void onShareDismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 613, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // A dismissal without a selection reaches the click listener as DYShareType.CANCEL with an
        // empty flag.
        if (clickListener != null) {
            clickListener.onShareClick(DYShareType.CANCEL, "");
        }
    }

    public void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 609, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * When a dialog already exists, the view goes straight to onContentReady without the parent
     * removal that showDialog does. With no dialog yet, the view waits for the next showDialog.
     */
    public void setAnchorView(View anchorView) {
        if (PatchProxy.proxy(new Object[]{anchorView}, this, patchRedirect, false, 606, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        this.anchorView = anchorView;
        if (dialog != null && anchorView != null) {
            dialog.onContentReady(anchorView);
        }
    }

    /**
     * Dismisses and drops the dialog, so the next showDialog builds a new one and skips the
     * onDismissed step for the old one.
     */
    private void releaseDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 610, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Collects the constructor's arguments. Any setter may be skipped, which leaves null
     * listeners, no anchor, no custom items, and both enableHandler and showDefaultItems true.
     */
    public static class Builder {
        public static PatchRedirect patchRedirect;

        public Activity activity;
        public DYShareClickListener clickListener;
        public DYShareStatusCallback statusCallback;
        public DYShareDialogDismissListener dismissListener;
        public View anchorView;
        public boolean enableHandler = true;
        public boolean enableCancel = true;
        public boolean showDefaultItems = true;
        public List<DYShareTypeBean> customItems;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 添加自定义条目列表
         */
        public Builder setCustomItems(List<DYShareTypeBean> items) {
            this.customItems = items;
            return this;
        }

        /**
         * 设置锚点view
         */
        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /**
         * 自定义条目事件监听
         */
        public Builder setClickListener(DYShareClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * 设置是否添加默认条目
         */
        public Builder setShowDefaultItems(boolean show) {
            this.showDefaultItems = show;
            return this;
        }

        /**
         * 分享结果回调
         */
        public Builder setStatusCallback(DYShareStatusCallback callback) {
            this.statusCallback = callback;
            return this;
        }

        public Builder setDismissListener(DYShareDialogDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * 是否开启成功、失败的提示
         */
        public Builder setEnableHandler(boolean enableHandler) {
            this.enableHandler = enableHandler;
            return this;
        }

        /**
         * Each call makes a new DYShareApi with its own DYShareHandler. enableHandler becomes the
         * handler's success-toast switch, and showDefaultItems becomes the default-items flag.
         */
        public DYShareApi build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 688, new Class[0], DYShareApi.class);
            if (proxyResult.isSupport) {
                return (DYShareApi) proxyResult.result;
            }
            return new DYShareApi(activity, clickListener, statusCallback, dismissListener,
                    anchorView, customItems, enableHandler, showDefaultItems);
        }
    }
}
