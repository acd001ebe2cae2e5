/*
 * Loads a URL into a DYImageView through Glide and reports the outcome to an optional
 * OnLoadListener. init must run first whenever calls pass a null context, because the stored
 * application context is the fallback. loadAnimatedImage is the same load with a zero radius.
 */
package com.evmeto.lib.image.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.ImageConfig;
import com.evmeto.lib.image.view.DYImageView;

/**
 * Glide backend of the image loader, used for GIFs and other animated images.
 */
public class GlideImageLoader {

    private Context context;

    public void init(Context context, ImageConfig config) {
        // Storing the application context keeps the fallback from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The blur radius is not applied to animated images.
     */
    public void loadImage(Context context, DYImageView iv, String url, int blurRadius, final DYImageLoader.OnLoadListener listener) {
        // Glide ties the request to the lifecycle behind the context given, so an Activity context
        // lets the load stop along with that screen.
        Glide.with(context != null ? context : this.context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        // Returning false lets Glide go on and handle the failure in the view as
                        // usual; the listener only observes.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // Returning false here means Glide still sets the drawable into the view
                        // after onSuccess.
                        return false;
                    }
                })
                .into(iv);
    }

    public void loadAnimatedImage(Context context, DYImageView iv, String url, DYImageLoader.OnLoadListener listener) {
        loadImage(context, iv, url, 0, listener);
    }
}
