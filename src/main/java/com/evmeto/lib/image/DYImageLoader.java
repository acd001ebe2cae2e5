/*
 * A lazily created singleton that forwards each call to the one FrescoImageLoader made in its
 * constructor. It adds only defaults: a default ImageConfig for init, a null listener for animated
 * loads, the GIF flag for loadGifImage and a no-op bitmap listener. The static init methods go
 * through getInstance, so calling init also creates the instance. Loader is the contract a backend
 * implements. OnBitmapListener's complete and error have empty defaults, so callers need only
 * onBitmapLoaded.
 */
package com.evmeto.lib.image;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evmeto.lib.image.loader.fresco.FrescoImageLoader;
import com.evmeto.lib.image.view.DYImageView;

/**
 * The app's image loader: one instance, backed by a {@link Loader} (Fresco, with Glide for GIFs).
 */
public class DYImageLoader {

    /**
     * Volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile DYImageLoader instance;

    private final Loader loader;

    private DYImageLoader() {
        loader = new FrescoImageLoader();
    }

    public static DYImageLoader getInstance() {
        // The first check skips the lock once the instance exists; the second, under the class
        // lock, keeps two threads from both constructing one.
        if (instance == null) {
            synchronized (DYImageLoader.class) {
                if (instance == null) {
                    instance = new DYImageLoader();
                }
            }
        }
        return instance;
    }

    public static void init(Application application, ImageConfig config) {
        // The Application is handed to the backend as its Context.
        getInstance().loader.init(application, config);
    }

    public static void init(Application application) {
        // Same as passing an ImageConfig built from a fresh Builder with no options set.
        init(application, new ImageConfig.Builder().build());
    }

    public void loadImage(Context context, DYImageView imageView, String url) {
        loader.loadImage(context, imageView, url);
    }

    public void loadImageRes(Context context, DYImageView imageView, int resId) {
        loader.loadImageRes(context, imageView, resId);
    }

    public void loadAnimatedImage(Context context, DYImageView imageView, String url) {
        // No listener is passed, so the caller learns nothing of success or failure.
        loader.loadAnimatedImage(context, imageView, url, null);
    }

    public void loadGifImage(Context context, DYImageView imageView, String url) {
        // Differs from loadImage only in passing isGif as true to the backend.
        loader.loadImage(context, imageView, url, true);
    }

    /**
     * With a null listener the image is only fetched into the caches.
     */
    public void loadBitmap(Context context, String url, OnBitmapListener listener) {
        // The backend always receives a listener: with the no-op one, the loaded bitmap is simply
        // dropped.
        loader.loadBitmap(context, url, listener != null ? listener : new OnBitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
            }
        });
    }

    public void load(DYImageOption option) {
        loader.load(option);
    }

    public void clearCache() {
        loader.clearCache();
    }

    public long getCacheSize() {
        return loader.getCacheSize();
    }

    /**
     * Image loading backend.
     */
    public interface Loader {

        void init(Context context, ImageConfig config);

        /**
         * Sets up the loader without configuring Fresco.
         */
        void initWithoutFresco(Context context, ImageConfig config);

        void clear(View view);

        void loadBitmap(Context context, String url, int blurRadius, OnBitmapListener listener);

        void loadBitmap(Context context, String url, OnBitmapListener listener);

        void loadGifResource(Context context, ImageView imageView, Integer resId);

        void loadImage(Context context, DYImageView imageView, String url);

        void loadImage(Context context, DYImageView imageView, String url, boolean isGif);

        void loadImage(Context context, DYImageView imageView, String url, OnLoadListener listener);

        void loadBlurImage(Context context, DYImageView imageView, String url, int blurRadius);

        void loadAnimatedImage(Context context, DYImageView imageView, String url, OnLoadListener listener);

        void loadImageRes(Context context, DYImageView imageView, Integer resId);

        void displayImage(Context context, ImageView imageView, String url);

        void load(DYImageOption option);

        void clearCache();

        long getCacheSize();
    }

    /**
     * Result of a bitmap load. On success complete() comes before onBitmapLoaded(), on failure
     * error() before complete().
     */
    public interface OnBitmapListener {

        void onBitmapLoaded(Bitmap bitmap);

        default void complete() {
        }

        default void error() {
        }
    }

    public interface OnLoadListener {

        void onSuccess();

        void onFailure();
    }
}
