/*
 * Callbacks from a share popup. One fires when an item is chosen and passes that item's
 * DYShareTypeBean. The other fires when the popup is dismissed.
 */
package com.evmeto.sdk.share.listener;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.share.model.DYShareTypeBean;

/**
 * Description: 分享点击项回调接口
 */
public interface OnShareItemClickListener {
    public PatchRedirect patchRedirect = null;

    /**
     * 响应弹窗选项的点击跳转
     *
     * @param shareTypeBean 分享点击弹窗项的实体类
     */
    void onShareItemSelected(DYShareTypeBean shareTypeBean);

    void onShareDismiss();
}
