/*
 * Each outcome method names the platform through DYShareType. Implementers must provide success,
 * cancel and failure, and failure also carries a message.
 */
package com.evmeto.sdk.share.listener;

import com.evmeto.sdk.share.model.DYShareType;

/**
 * 分享状态回调
 */
public interface DYShareStatusCallback {
    /**
     * Reported when the platform starts the share; callers that do not need it leave it out.
     */
    default void onShareStart(DYShareType type) {
    }

    void onShareSuccess(DYShareType type);

    void onShareCancel(DYShareType type);

    void onShareFailed(DYShareType type, String msg);
}
