/*
 * Called with no arguments when the share panel closes.
 */
package com.evmeto.sdk.share.listener;

/**
 * 分享面板关闭回调
 */
public interface DYShareDialogDismissListener {
    void onDismiss();
}
