/*
 * Callback fired when a share button is tapped, receiving the chosen DYShareType along with an
 * adToken string.
 */
package com.evmeto.sdk.share.listener;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.share.model.DYShareType;

public interface DYShareClickListener {
    public PatchRedirect patchRedirect = null;

    /**
     * 点击到某个分享按钮
     *
     * @param shareType 分享类型
     */
    void onShareClick(DYShareType shareType, String adToken);
}
