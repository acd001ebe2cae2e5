/*
 * Builds Glide's process-wide instance once at startup through Glide.get, so later Glide.with
 * calls reuse it.
 */
package com.evmeto.previewimage.imageload;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * Sets up Glide, which the preview pages load their images with, when the app starts.
 */
public class ImageLoaderHelper {

    public static void init(Application application) {
        Glide.get(application);
    }
}
