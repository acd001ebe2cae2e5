/*
 * Loads one page image into a BigImageView and reports through OnRequestListener. onStart always
 * fires first, then a source is chosen and either read as a local file or fetched with Glide's
 * downloadOnly, whose cached file goes to BigImageView.showImage. The gif flag from
 * PreviewImageUtil.isGif travels with the file, so animated images go to Glide rather than to a
 * still decode.
 */
package com.evmeto.previewimage.module_image_preview.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evmeto.previewimage.PreviewImageUtil;
import com.evmeto.previewimage.subscaleview.BigImageView;

import java.io.File;

/**
 * Loads a preview page: a local file is shown at once, a remote url is fetched into Glide's disk
 * cache first and the cached file is shown.
 */
public class GlideImageLoaderStrategy {

    /**
     * @param url       the image to show
     * @param originUrl the full-size image; used when url is empty
     * @param width     requested width, Integer.MIN_VALUE for the original size (height likewise)
     */
    public void loadImage(Context context, String url, String originUrl, int position, boolean showMp4, int width, int height,
                          final BigImageView imageView, final OnRequestListener listener) {
        // A non-empty url wins; originUrl is used only when url is empty.
        final String source = TextUtils.isEmpty(url) ? originUrl : url;
        listener.onStart();
        // A missing source or a null context fails at once, after onStart.
        if (TextUtils.isEmpty(source) || context == null) {
            listener.onFail();
            return;
        }
        final boolean gif = PreviewImageUtil.isGif(source);
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            File file = new File(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
            if (file.isFile()) {
                imageView.showImage(file, gif);
                listener.onSuccess();
            } else {
                listener.onFail();
            }
            return;
        }
        // Integer.MIN_VALUE is mapped to Glide's SIZE_ORIGINAL so the request asks for no
        // resizing.
        int w = width == Integer.MIN_VALUE ? com.bumptech.glide.request.target.Target.SIZE_ORIGINAL : width;
        int h = height == Integer.MIN_VALUE ? com.bumptech.glide.request.target.Target.SIZE_ORIGINAL : height;
        Glide.with(context).downloadOnly().load(source).into(new CustomTarget<File>(w, h) {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                imageView.showImage(resource, gif);
                listener.onSuccess();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onFail();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
