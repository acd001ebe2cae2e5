/*
 * Callbacks for one load: onStart first, then onSuccess or onFail.
 */
package com.evmeto.previewimage.module_image_preview.module;

/**
 * Progress of one page's image load.
 */
public interface OnRequestListener {
    void onStart();

    void onSuccess();

    void onFail();
}
