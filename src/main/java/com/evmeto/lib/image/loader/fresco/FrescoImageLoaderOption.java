/*
 * Turns an option's URL and optional resize into a Fresco image request, then installs a new
 * controller for it on the option's view.
 */
package com.evmeto.lib.image.loader.fresco;

import android.net.Uri;

import com.evmeto.lib.image.DYImageOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a DYImageOption into its view through Fresco.
 */
public class FrescoImageLoaderOption {

    public void load(DYImageOption option) {
        // A missing option or a missing view makes the call do nothing.
        if (option == null || option.imageView == null) {
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(FrescoImageLoader.normalizeUrl(option.url)));
        // Resizing applies only when both sizes are positive; 200 by 0 builds the request without
        // resize options.
        if (option.resizeWidth > 0 && option.resizeHeight > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(option.resizeWidth, option.resizeHeight));
        }
        // Passing the old controller lets Fresco reuse it instead of building a new one, and
        // animated images start playing as soon as they are ready.
        option.imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setOldController(option.imageView.getController())
                .setAutoPlayAnimations(true)
                .build());
    }
}
