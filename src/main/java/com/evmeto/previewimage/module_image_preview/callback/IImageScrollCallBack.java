/*
 * Single-method listener that receives the page index, the page count and an action word.
 */
package com.evmeto.previewimage.module_image_preview.callback;

/**
 * Told of the preview's page changes ("move") and of its closing ("close").
 */
public interface IImageScrollCallBack {
    void onScroll(int position, int count, String action);
}
