/*
 * Callback for finished image loads: the view and URL on success, plus an error message on
 * failure.
 */
package com.evmeto.lib.image.monitor;

import com.evmeto.lib.image.view.DYImageView;

/**
 * Told of each finished image load.
 */
public interface ILoadObserver {

    void onLoadSuccess(DYImageView imageView, String url);

    void onLoadFailed(DYImageView imageView, String url, String message);
}
