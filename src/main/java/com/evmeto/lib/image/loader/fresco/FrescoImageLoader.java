/*
 * Implements DYImageLoader.Loader on top of the Fresco pipeline and hands GIF and animated
 * requests to a GlideImageLoader. init sets up Fresco once per process with OkHttp fetching,
 * RGB_565 bitmaps, a size-capped disk cache and memory trimming, and it also builds the option and
 * glideLoader fields. Calls that use those fields therefore need init or initWithoutFresco to run
 * first. View loads normalize the URL, build an ImageRequest that is sized to the view and blurred
 * when asked, and attach it through a drawee controller whose listener reports to both the caller
 * and the shared loadObserver. A custom decoder picks its path from the URL text and the detected
 * format, and most methods first let PatchProxy bypass their body.
 */
package com.evmeto.lib.image.loader.fresco;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.DYImageOption;
import com.evmeto.lib.image.ImageConfig;
import com.evmeto.lib.image.loader.config.DYOkHttpNetworkFetcher;
import com.evmeto.lib.image.loader.fresco.blur.BlurPostprocessor;
import com.evmeto.lib.image.loader.fresco.config.BitmapMemoryCacheParamsSupplier;
import com.evmeto.lib.image.loader.glide.GlideImageLoader;
import com.evmeto.lib.image.monitor.ILoadObserver;
import com.evmeto.lib.image.utils.BitmapTransformUtils;
import com.evmeto.lib.image.view.DYImageView;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds one application Context, an option helper and a GlideImageLoader per instance, while the
 * Fresco pipeline it drives is process-wide, so every instance shares the same caches.
 */
public class FrescoImageLoader implements DYImageLoader.Loader {

    /**
     * Shared by all instances and passed to every PatchProxy.proxy call in this class; each
     * anonymous inner class declares its own field of the same name.
     */
    public static PatchRedirect patchRedirect;

    /**
     * Set only by init from the ImageConfig and possibly null; the drawee listener checks it
     * before reporting the view and URL on success or failure.
     */
    public ILoadObserver loadObserver;

    public static final int defaultMode = 0;
    /**
     * Created by both init methods; GIF URLs, the isGif flag and loadAnimatedImage all delegate to
     * it, so it must exist before those calls.
     */
    public GlideImageLoader glideLoader;
    /**
     * Subfolder of the app cache directory used both by the disk cache config in init and by
     * getCacheSize.
     */
    public static final String cacheDirName = "image_cache";
    /**
     * Always the application context, so keeping it in a field does not hold on to an Activity.
     */
    public Context context;
    /**
     * Target of load(DYImageOption), recreated on every init call.
     */
    public FrescoImageLoaderOption option;
    public static final String apiBaseUrl = "https://apiv2.example";

    public FrescoImageLoader() {

    }

    @Override
    public void init(@NonNull Context context, @NonNull ImageConfig config) {
        // When PatchProxy reports support for this call, the body is skipped; the same guard opens
        // most methods here, and methods that return a value return the proxy's result instead.
        if (PatchProxy.proxy(new Object[]{context, config}, this, patchRedirect, false, 7029, new Class[]{Context.class, ImageConfig.class}, Void.TYPE).isSupport) {
            return;
        }
        // Using the application context for Fresco, the disk cache and Glide ties them to the
        // process lifetime rather than to the caller's Activity.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        loadObserver = config.getLoadObserver();
        option = new FrescoImageLoaderOption();
        // Creates the cache directory tree when it is missing, so the disk cache base path exists
        // before Fresco starts.
        if (!this.context.getApplicationContext().getCacheDir().exists()) {
            this.context.getApplicationContext().getCacheDir().mkdirs();
        }
        // Fresco can be initialized only once per process; on a later init call the first pipeline
        // config stays in effect and only the observer, option, Glide loader and callbacks are set
        // up again.
        if (!Fresco.hasBeenInitialized()) {
            // Caps the disk cache at 200 MB, shrinking to 100 MB on low and 60 MB on very low disk
            // space; ByteConstants.MB is 1024*1024, so the normal cap is 209,715,200 bytes.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(applicationContext)
                    .setBaseDirectoryPath(applicationContext.getApplicationContext().getCacheDir())
                    .setBaseDirectoryName(cacheDirName)
                    .setMaxCacheSize(200 * ByteConstants.MB)
                    .setMaxCacheSizeOnLowDiskSpace(100 * ByteConstants.MB)
                    .setMaxCacheSizeOnVeryLowDiskSpace(60 * ByteConstants.MB)
                    .build();
            MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
            // The trim callback clears memory caches only when the suggested ratio equals that of
            // one of three trim types; matching is by ratio value, so any other type with an equal
            // ratio also clears them.
            memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
                public static PatchRedirect patchRedirect;

                @Override
                public void trim(MemoryTrimType trimType) {
                    if (PatchProxy.proxy(new Object[]{trimType}, this, patchRedirect, false, 7020, new Class[]{MemoryTrimType.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                        Fresco.getImagePipeline().clearMemoryCaches();
                    }
                }
            });
            // Builds the pipeline on the caller's OkHttpClient and fetches through
            // DYOkHttpNetworkFetcher. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4,
            // so a 1000x1000 image needs 2,000,000 bytes rather than 4,000,000. Main and
            // small-image caches use the same disk config, and downsampling lets ResizeOptions
            // shrink decodes.
            ImagePipelineConfig imagePipelineConfig = OkHttpImagePipelineConfigFactory
                    .newBuilder(applicationContext, config.getOkHttpClient())
                    .setNetworkFetcher(new DYOkHttpNetworkFetcher(config.getOkHttpClient()))
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setSmallImageDiskCacheConfig(diskCacheConfig)
                    .setDownsampleEnabled(true)
                    .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                    .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier(applicationContext, config))
                    .build();
            // Runs only after the config is fully built; Fresco.getImagePipeline and
            // newDraweeControllerBuilder, used throughout this class, depend on this call having
            // run in the process.
            Fresco.initialize(applicationContext, imagePipelineConfig);
        }
        // Glide is set up on every init call, even when Fresco had already been initialized.
        glideLoader = new GlideImageLoader();
        glideLoader.init(applicationContext, config);
        // Each init call registers one more callback on the application context; onLowMemory drops
        // Fresco's memory caches and leaves the disk cache in place.
        this.context.registerComponentCallbacks(new ComponentCallbacks() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7021, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        });
    }

    /**
     * Sets up only the context, option and Glide loader and leaves loadObserver and Fresco
     * untouched, so Fresco-backed loads need Fresco initialized by other code first.
     */
    @Override
    public void initWithoutFresco(Context context, ImageConfig config) {
        if (PatchProxy.proxy(new Object[]{context, config}, this, patchRedirect, false, 7030, new Class[]{Context.class, ImageConfig.class}, Void.TYPE).isSupport) {
            return;
        }
        this.context = context.getApplicationContext();
        option = new FrescoImageLoaderOption();
        glideLoader = new GlideImageLoader();
        glideLoader.init(this.context, config);
    }

    /**
     * Takes no action for any view.
     */
    @Override
    public void clear(View v) {
    }

    /**
     * Fetches a decoded bitmap with no view involved, using a normalized URL, progressive
     * rendering and a blur postprocessor under the rule below. The synchronized lock covers only
     * building the request and subscribing, not the asynchronous fetch, and callbacks run on the
     * UI thread through UiThreadImmediateExecutorService.
     */
    @Override
    public synchronized void loadBitmap(Context context, String url, int blurRadius, final DYImageLoader.OnBitmapListener listener) {
        if (PatchProxy.proxy(new Object[]{context, url, new Integer(blurRadius), listener}, this, patchRedirect, false, 7043, new Class[]{Context.class, String.class, Integer.TYPE, DYImageLoader.OnBitmapListener.class}, Void.TYPE).isSupport) {
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(normalizeUrl(url)))
                .setProgressiveRenderingEnabled(true);
        // A BlurPostprocessor is attached whenever Preconditions.grayMode is set, even with radius 0.
        if (blurRadius != 0 || com.evmeto.lib.image.utils.Preconditions.grayMode) {
            requestBuilder.setPostprocessor(new BlurPostprocessor(this.context, blurRadius));
        }
        ImageRequest request = requestBuilder.setRequestListener(new RequestLoggingListener()).build();
        // The context goes to Fresco as the caller context, which is handed on to request
        // listeners such as RequestLoggingListener.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context instanceof Application ? context : new WeakReference<>(context).get());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                 public static PatchRedirect patchRedirect;

                                 // Called only for successful results; when the result is not a
                                 // static bitmap, for example an animated image, the bitmap
                                 // argument is null.
                                 @Override
                                 public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                     if (PatchProxy.proxy(new Object[]{bitmap}, this, patchRedirect, false, 7027, new Class[]{Bitmap.class}, Void.TYPE).isSupport) {
                                         return;
                                     }
                                     listener.complete();
                                     // The subscriber is only allowed to use the pipeline's bitmap
                                     // inside this callback, so the listener gets a mutable
                                     // ARGB_8888 copy it can keep. A null bitmap is passed through
                                     // as null. Success calls complete() before onBitmapLoaded(), while failure
                                     // calls error() before complete().
                                     listener.onBitmapLoaded(null == bitmap ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true));
                                 }

                                 // Every fetch or decode error ends here, and no exception detail
                                 // is forwarded to the listener.
                                 @Override
                                 public void onFailureImpl(DataSource dataSource) {
                                     if (PatchProxy.proxy(new Object[]{dataSource}, this, patchRedirect, false, 7028, new Class[]{DataSource.class}, Void.TYPE).isSupport) {
                                         return;
                                     }
                                     listener.error();
                                     listener.complete();
                                 }
                             },
                UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void loadGifResource(Context context, ImageView imageView, @NonNull Integer resId) {
        if (PatchProxy.proxy(new Object[]{context, imageView, resId}, this, patchRedirect, false, 7039, new Class[]{Context.class, ImageView.class, Integer.class}, Void.TYPE).isSupport) {
            return;
        }
        // Only GifImageView can play the GIF resource; any other ImageView is rejected with an
        // exception rather than shown as a still image.
        if (imageView instanceof GifImageView) {
            ((GifImageView) imageView).setImageResource(resId);
        } else {
            throw new IllegalArgumentException("ImageView's type must be pl.droidsonroids.gif.GifImageView this stage!");
        }
    }

    /**
     * load image with params; GIFs are handed to the Glide loader
     */
    private void loadImage(Context context, final DYImageView iv, final String url, int blurRadius, final DYImageLoader.OnLoadListener listener, boolean isGif) {
        if (PatchProxy.proxy(new Object[]{context, iv, url, new Integer(blurRadius), listener, new Byte(isGif ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7038, new Class[]{Context.class, DYImageView.class, String.class, Integer.TYPE, DYImageLoader.OnLoadListener.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        if (isGifUrl(url) || isGif) {
            glideLoader.loadImage(context, iv, url, blurRadius, listener);
        } else {
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            // Parsed once here and captured by the posted Runnable below, so the immediate path
            // and the deferred path use the same normalized URI.
            final Uri uri = Uri.parse(normalizeUrl(url));
            // Reports the final image or a failure to the per-call listener and to the shared
            // loadObserver, each only when non-null; intermediate images trigger neither.
            ControllerListener controllerListener = new BaseControllerListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    if (PatchProxy.proxy(new Object[]{id, imageInfo, animatable}, this, patchRedirect, false, 7024, new Class[]{String.class, Object.class, Animatable.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    // The pipeline delivers an ImageInfo here, so the cast narrows the Object
                    // parameter before delegating to onImageSet.
                    onImageSet(id, (ImageInfo) imageInfo, animatable);
                }

                public void onImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (PatchProxy.proxy(new Object[]{id, imageInfo, animatable}, this, patchRedirect, false, 7022, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    if (loadObserver != null) {
                        loadObserver.onLoadSuccess(iv, url);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (PatchProxy.proxy(new Object[]{id, throwable}, this, patchRedirect, false, 7023, new Class[]{String.class, Throwable.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    super.onFailure(id, throwable);
                    if (listener != null) {
                        listener.onFailure();
                    }
                    if (loadObserver != null) {
                        // getMessage() is null for a throwable without a message, and that null is
                        // passed on to the observer.
                        loadObserver.onLoadFailed(iv, url, throwable.getMessage());
                    }
                }
            };
            controllerBuilder.setControllerListener(controllerListener);
            // Dimensions are read at call time; before the first layout they are 0, which selects
            // the posted path below.
            final int width = iv.getWidth();
            final int height = iv.getHeight();
            ImageDecodeOptionsBuilder decodeOptionsBuilder = ImageDecodeOptions.newBuilder();
            // The custom decoder replaces Fresco's default decoder choice for this request and
            // picks a path from both the URL text and the detected image format.
            decodeOptionsBuilder.setCustomImageDecoder(new ImageDecoder() {
                public static PatchRedirect patchRedirect;

                @Override
                public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{encodedImage, new Integer(length), qualityInfo, imageDecodeOptions}, this, patchRedirect, false, 7025, new Class[]{EncodedImage.class, Integer.TYPE, QualityInfo.class, ImageDecodeOptions.class}, CloseableImage.class);
                    if (patchProxyResult.isSupport) {
                        return (CloseableImage) patchProxyResult.result;
                    }
                    // Built before any branch, so an image whose bounds cannot be read throws
                    // IllegalArgumentException whichever path follows; only the PNG path actually
                    // uses these options.
                    BitmapFactory.Options options = buildDecodeOptions(encodedImage, imageDecodeOptions.bitmapConfig);
                    if (encodedImage.getImageFormat() == ImageFormat.UNKNOWN && (url.contains(".jpg") || url.contains(".jpeg"))) {
                        CloseableReference<Bitmap> bitmapRef = ImagePipelineFactory.getInstance().getPlatformDecoder()
                                .decodeJPEGFromEncodedImage(encodedImage, imageDecodeOptions.bitmapConfig, length);
                        return new CloseableStaticBitmap(bitmapRef, qualityInfo, encodedImage.getRotationAngle());
                    } else if (url.contains(".png")) {
                        CloseableReference<Bitmap> bitmapRef = null;
                        try {
                            // The returned wrapper is built from bitmapRef before finally closes
                            // the local reference; a RuntimeException from decoding is rethrown
                            // unchanged after finally runs.
                            bitmapRef = decodeStream(encodedImage.getInputStream(), options);
                            return new CloseableStaticBitmap(bitmapRef, ImmutableQualityInfo.FULL_QUALITY, encodedImage.getRotationAngle());
                        } catch (RuntimeException e) {
                            throw e;
                        } finally {
                            if (null != bitmapRef) {
                                bitmapRef.close();
                            }
                        }
                    } else {
                        // Remaining URLs fall back on the detected format: JPEG, GIF and animated
                        // WebP get their own paths, and everything else, including static WebP, is
                        // decoded as a static bitmap.
                        ImageFormat imageFormat = encodedImage.getImageFormat();
                        if (imageFormat == DefaultImageFormats.JPEG) {
                            return decodeJpeg(encodedImage, length, qualityInfo, imageDecodeOptions);
                        } else if (imageFormat == DefaultImageFormats.GIF) {
                            return decodeGif(encodedImage, imageDecodeOptions);
                        } else if (imageFormat == DefaultImageFormats.WEBP_ANIMATED) {
                            return decodeAnimatedWebPImage(encodedImage, imageDecodeOptions);
                        } else {
                            return decodeStaticImage(encodedImage, imageDecodeOptions);
                        }
                    }
                }
            });
            // One options object, holding the custom decoder, is shared by every request built
            // below, including the deferred one.
            ImageDecodeOptions decodeOptions = new ImageDecodeOptions(decodeOptionsBuilder);
            // With a measured view, ResizeOptions(width, height) together with the downsampling
            // enabled in init lets Fresco decode a large source at reduced size instead of at full
            // resolution.
            if (width > 0 && height > 0) {
                if (blurRadius != 0 || com.evmeto.lib.image.utils.Preconditions.grayMode) {
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setRequestListener(new RequestLoggingListener())
                            .setResizeOptions(new ResizeOptions(width, height))
                            .setPostprocessor(new BlurPostprocessor(this.context, blurRadius))
                            .setImageDecodeOptions(decodeOptions).build();
                    // setOldController hands over iv's current controller so the builder can reuse
                    // it instead of always creating a new one.
                    controllerBuilder.setImageRequest(imageRequest).setOldController(iv.getController());
                } else {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setRequestListener(new RequestLoggingListener())
                            .setImageDecodeOptions(decodeOptions)
                            .setResizeOptions(new ResizeOptions(width, height))
                            .build();
                    controllerBuilder.setImageRequest(request).setOldController(iv.getController());
                }
                /**
                 * We want the animatable to start automatically
                 */
                controllerBuilder.setAutoPlayAnimations(true);
                // Attaching the controller starts the load; the autoplay flag set above starts
                // animated results, such as those from decodeGif, as soon as they are shown.
                iv.setController(controllerBuilder.build());
            } else {
                // An unmeasured view defers the build with post, so it runs later on the UI
                // thread, normally after layout has given the view a size.
                iv.post(new Runnable() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7026, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        // Sizes are read again inside the Runnable; if they are still 0, the
                        // requests below are built without ResizeOptions.
                        int width = iv.getWidth();
                        int height = iv.getHeight();
                        if (width > 0 && height > 0) {
                            if (blurRadius != 0 || com.evmeto.lib.image.utils.Preconditions.grayMode) {
                                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                                        .setRequestListener(new RequestLoggingListener())
                                        .setResizeOptions(new ResizeOptions(width, height))
                                        .setPostprocessor(new BlurPostprocessor(FrescoImageLoader.this.context, blurRadius))
                                        .setImageDecodeOptions(decodeOptions).build();
                                controllerBuilder.setImageRequest(imageRequest).setOldController(iv.getController());
                            } else {
                                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                        .setRequestListener(new RequestLoggingListener())
                                        .setImageDecodeOptions(decodeOptions)
                                        .setResizeOptions(new ResizeOptions(width, height))
                                        .build();
                                controllerBuilder.setImageRequest(request).setOldController(iv.getController());
                            }
                        } else {
                            // Same blur-or-plain choice as the measured branch, without the resize
                            // step.
                            if (blurRadius != 0 || com.evmeto.lib.image.utils.Preconditions.grayMode) {
                                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                                        .setRequestListener(new RequestLoggingListener())
                                        .setPostprocessor(new BlurPostprocessor(FrescoImageLoader.this.context, blurRadius))
                                        .setImageDecodeOptions(decodeOptions).build();
                                controllerBuilder.setImageRequest(imageRequest).setOldController(iv.getController());
                            } else {
                                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                                        .setRequestListener(new RequestLoggingListener())
                                        .setImageDecodeOptions(decodeOptions)
                                        .build();
                                controllerBuilder.setImageRequest(request).setOldController(iv.getController());
                            }
                        }
                        /**
                         * We want the animatable to start automatically
                         */
                        controllerBuilder.setAutoPlayAnimations(true);
                        iv.setController(controllerBuilder.build());
                    }
                });
            }

        }
    }

    @Override
    public void loadImage(Context context, DYImageView iv, String iconUrl, boolean isGif) {
        if (PatchProxy.proxy(new Object[]{context, iv, iconUrl, new Byte(isGif ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7035, new Class[]{Context.class, DYImageView.class, String.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Radius 0 and a null listener, so only loadObserver hears the result; isGif sends the URL
        // to Glide even when isGifUrl would not match, such as a local .gif path.
        loadImage(context, iv, iconUrl, 0, null, isGif);
    }

    @Override
    public void loadImageRes(Context context, DYImageView iv, @NonNull Integer resId) {
        if (PatchProxy.proxy(new Object[]{context, iv, resId}, this, patchRedirect, false, 7033, new Class[]{Context.class, DYImageView.class, Integer.class}, Void.TYPE).isSupport) {
            return;
        }
        Drawable drawable;
        // Context.getDrawable(int) exists only from Lollipop on, so older versions go through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(resId);
        } else {
            drawable = context.getResources().getDrawable(resId);
        }
        // Animation drawables become the hierarchy's placeholder and are started by hand; the
        // view's image is cleared first so that only the placeholder shows.
        if (drawable instanceof AnimationDrawable) {
            iv.setImageDrawable(null);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            if (com.evmeto.lib.image.utils.Preconditions.grayMode) {
                // In gray mode the drawable gets the GRAY_MATRIX color filter before it becomes
                // the placeholder.
                drawable.setColorFilter(BitmapTransformUtils.getColorFilter(BitmapTransformUtils.GRAY_MATRIX));
            }
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(drawable).build();
            iv.setHierarchy(hierarchy);
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        } else if (drawable instanceof GradientDrawable || drawable instanceof StateListDrawable) {
            // Gradient and state-list drawables are shown as a static placeholder in the same way,
            // with nothing started.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
            if (com.evmeto.lib.image.utils.Preconditions.grayMode) {
                drawable.setColorFilter(BitmapTransformUtils.getColorFilter(BitmapTransformUtils.GRAY_MATRIX));
            }
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(drawable).build();
            iv.setHierarchy(hierarchy);
        } else {
            Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + resId);
            iv.setImageURI(uri);
        }
    }

    @Override
    public void load(DYImageOption imageOption) {
        if (PatchProxy.proxy(new Object[]{imageOption}, this, patchRedirect, false, 7032, new Class[]{DYImageOption.class}, Void.TYPE).isSupport) {
            return;
        }
        // Delegates unchanged to the FrescoImageLoaderOption created by the init methods.
        option.load(imageOption);
    }

    @Override
    public void loadImage(Context context, DYImageView iv, String iconUrl, DYImageLoader.OnLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{context, iv, iconUrl, listener}, this, patchRedirect, false, 7036, new Class[]{Context.class, DYImageView.class, String.class, DYImageLoader.OnLoadListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // Plain Fresco path with the caller's listener and radius 0; it goes to Glide only when
        // isGifUrl matches.
        loadImage(context, iv, iconUrl, 0, listener, false);
    }

    @Override
    public void loadAnimatedImage(Context context, DYImageView iv, String iconUrl, DYImageLoader.OnLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{context, iv, iconUrl, listener}, this, patchRedirect, false, 7041, new Class[]{Context.class, DYImageView.class, String.class, DYImageLoader.OnLoadListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // Animated loads always go to Glide, whatever the URL's format.
        glideLoader.loadAnimatedImage(context, iv, iconUrl, listener);
    }

    @Override
    public void loadBitmap(Context context, String iconUrl, DYImageLoader.OnBitmapListener listener) {
        if (PatchProxy.proxy(new Object[]{context, iconUrl, listener}, this, patchRedirect, false, 7042, new Class[]{Context.class, String.class, DYImageLoader.OnBitmapListener.class}, Void.TYPE).isSupport) {
            return;
        }
        // Radius 0, but a blur is still applied when Preconditions.grayMode is set.
        loadBitmap(context, iconUrl, 0, listener);
    }

    @Override
    public void displayImage(Context context, ImageView imageView, String iconUrl) {
        if (PatchProxy.proxy(new Object[]{context, imageView, iconUrl}, this, patchRedirect, false, 7040, new Class[]{Context.class, ImageView.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Only a DYImageView carries the drawee controller this loader needs; any other ImageView
        // is rejected.
        if (imageView instanceof DYImageView) {
            loadImage(context, (DYImageView) imageView, iconUrl);
        } else {
            throw new IllegalArgumentException("ImageView's type must be DYImageView this stage!");
        }
    }

    @Override
    public void loadImage(Context context, DYImageView iv, String iconUrl) {
        if (PatchProxy.proxy(new Object[]{context, iv, iconUrl}, this, patchRedirect, false, 7034, new Class[]{Context.class, DYImageView.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // The null listener leads through the listener overload, so only loadObserver is told of
        // the result.
        loadImage(context, iv, iconUrl, (DYImageLoader.OnLoadListener) null);
    }

    @Override
    public void loadBlurImage(Context context, DYImageView iv, String iconUrl, int blurRadius) {
        if (PatchProxy.proxy(new Object[]{context, iv, iconUrl, new Integer(blurRadius)}, this, patchRedirect, false, 7037, new Class[]{Context.class, DYImageView.class, String.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // A radius of 0 still blurs when Preconditions.grayMode is set.
        loadImage(context, iv, iconUrl, blurRadius, null, false);
    }

    @Override
    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7031, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // clearCaches empties both the memory and the disk caches of the shared pipeline, which
        // affects every loader instance in the process.
        Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public long getCacheSize() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7044, new Class[0], Long.TYPE);
        if (patchProxyResult.isSupport) {
            return (Long) patchProxyResult.result;
        }
        try {
            // The directory name must match setBaseDirectoryName in init(), or the size reported here
            // will not reflect Fresco's disk cache. Any exception is logged and reported as 0.
            return getDirectorySize(new File(context.getApplicationContext().getCacheDir(), cacheDirName));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sums the sizes of all files below the given directory.
     */
    public long getDirectorySize(File dir) throws Exception {
        // Recurses into each subdirectory and adds up file lengths; files of 10 and 20 bytes plus
        // a subfolder holding 5 bytes give 35.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{dir}, this, patchRedirect, false, 7045, new Class[]{File.class}, Long.TYPE);
        if (patchProxyResult.isSupport) {
            return (Long) patchProxyResult.result;
        }
        long size = 0;
        File[] filelist = dir.listFiles();
        // listFiles returns null for a missing path, a non-directory or an I/O error, and each of
        // these counts as 0 bytes.
        if (filelist == null) {
            return 0;
        }
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i].isDirectory()) {
                size = size + getDirectorySize(filelist[i]);
            } else {
                size = size + filelist[i].length();
            }
        }
        return size;
    }

    /**
     * Maps asset paths and plain file paths to URIs Fresco understands.
     */
    public static String normalizeUrl(String url) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 7046, new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupport) {
            return (String) patchProxyResult.result;
        }
        // Null or empty input yields a one-space string rather than null, so Uri.parse in the
        // callers always gets a non-null argument.
        String newUrl = " ";
        if (TextUtils.isEmpty(url)) {
            newUrl = " ";
        } else if (url.startsWith("file:///android_asset/")) {
            newUrl = url.replace("file:///android_asset/", "asset:///");
        } else {
            // URLs that already carry one of these schemes pass through as they are; the empty
            // branch only keeps them out of the file check.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("asset://") || url.startsWith("res://")) {
            } else if (new File(url).exists() && !url.startsWith("file://")) {
                url = "file://" + url;
            }
            newUrl = url;
        }
        return newUrl;
    }

    public static boolean isGifUrl(String imageUrl) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{imageUrl}, null, patchRedirect, true, 7047, new Class[]{String.class}, Boolean.TYPE);
        return patchProxyResult.isSupport ? ((Boolean) patchProxyResult.result).booleanValue() : !TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) && imageUrl.endsWith(".gif");
    }

    /**
     * build options
     */
    private BitmapFactory.Options buildDecodeOptions(EncodedImage encodedImage, Bitmap.Config config) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{encodedImage, config}, this, patchRedirect, false, 7048, new Class[]{EncodedImage.class, Bitmap.Config.class}, BitmapFactory.Options.class);
        if (patchProxyResult.isSupport) {
            return (BitmapFactory.Options) patchProxyResult.result;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Uses the sample size the pipeline chose for this image; a value of 2 halves each
        // dimension.
        options.inSampleSize = encodedImage.getSampleSize();
        // A bounds-only pass reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(encodedImage.getInputStream(), null, options);
        // -1 in either dimension means the header could not be parsed, and that becomes an
        // IllegalArgumentException.
        if (options.outWidth == -1 || options.outHeight == -1) {
            throw new IllegalArgumentException();
        }
        // Switches the same options to a full decode with dithering, the requested bitmap config
        // and a bitmap that can be changed after decoding.
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = config;
        options.inMutable = true;
        return options;
    }

    private CloseableReference<Bitmap> decodeStream(InputStream inputStream, BitmapFactory.Options options) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{inputStream, options}, this, patchRedirect, false, 7049, new Class[]{InputStream.class, BitmapFactory.Options.class}, CloseableReference.class);
        if (patchProxyResult.isSupport) {
            return (CloseableReference) patchProxyResult.result;
        }
        // A null stream fails here with a NullPointerException instead of inside BitmapFactory.
        Preconditions.checkNotNull(inputStream);
        CloseableReference<Bitmap> bitmapRef = null;
        // 16 << 10 is 16,384 bytes of scratch space for BitmapFactory, allocated for each decode.
        byte[] byteArray = ByteBuffer.allocate(16 << 10).array();
        options.inTempStorage = byteArray;
        // The reference releases the bitmap through SimpleBitmapReleaser when its last holder
        // closes it.
        bitmapRef = CloseableReference.of(
                BitmapFactory.decodeStream(inputStream, null, options),
                SimpleBitmapReleaser.getInstance());
        return bitmapRef;
    }

    /**
     * decode jpeg
     */
    private CloseableStaticBitmap decodeJpeg(EncodedImage encodedImage, int initialSize, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
        // Uses the platform JPEG decoder with initialSize as the encoded length; finally closes
        // the local reference after the wrapper is built, or when building it throws.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{encodedImage, new Integer(initialSize), qualityInfo, imageDecodeOptions}, this, patchRedirect, false, 7050, new Class[]{EncodedImage.class, Integer.TYPE, QualityInfo.class, ImageDecodeOptions.class}, CloseableStaticBitmap.class);
        if (patchProxyResult.isSupport) {
            return (CloseableStaticBitmap) patchProxyResult.result;
        }
        CloseableReference<Bitmap> bitmapRef = ImagePipelineFactory.getInstance().getPlatformDecoder()
                .decodeJPEGFromEncodedImage(encodedImage, imageDecodeOptions.bitmapConfig, initialSize);
        try {
            return new CloseableStaticBitmap(bitmapRef, qualityInfo, encodedImage.getRotationAngle());
        } finally {
            bitmapRef.close();
        }
    }

    private CloseableImage decodeGif(EncodedImage encodedImage, ImageDecodeOptions imageDecodeOptions) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{encodedImage, imageDecodeOptions}, this, patchRedirect, false, 7052, new Class[]{EncodedImage.class, ImageDecodeOptions.class}, CloseableImage.class);
        if (patchProxyResult.isSupport) {
            return (CloseableImage) patchProxyResult.result;
        }
        InputStream inputStream = encodedImage.getInputStream();
        // A missing stream gives null instead of a CloseableImage.
        if (inputStream == null) {
            return null;
        }
        try {
            // With forceStaticImage set, a GIF is decoded as a single static bitmap through
            // decodeStaticImage.
            if (!imageDecodeOptions.forceStaticImage) {
                return ImagePipelineFactory.getInstance().getAnimatedFactory().getAnimatedImageFactory()
                        .decodeGif(encodedImage, imageDecodeOptions, imageDecodeOptions.bitmapConfig);
            } else {
                return decodeStaticImage(encodedImage, imageDecodeOptions);
            }
        } finally {
            // The stream opened at the top is closed quietly whichever branch returned or threw.
            Closeables.closeQuietly(inputStream);
        }
    }

    private CloseableImage decodeAnimatedWebPImage(EncodedImage encodedImage, ImageDecodeOptions imageDecodeOptions) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{encodedImage, imageDecodeOptions}, this, patchRedirect, false, 7053, new Class[]{EncodedImage.class, ImageDecodeOptions.class}, CloseableImage.class);
        if (patchProxyResult.isSupport) {
            return (CloseableImage) patchProxyResult.result;
        }
        // Animated WebP ignores forceStaticImage and always goes to the animated image factory.
        return ImagePipelineFactory.getInstance().getAnimatedFactory().getAnimatedImageFactory()
                .decodeWebP(encodedImage, imageDecodeOptions, imageDecodeOptions.bitmapConfig);
    }

    private CloseableStaticBitmap decodeStaticImage(EncodedImage encodedImage, ImageDecodeOptions imageDecodeOptions) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{encodedImage, imageDecodeOptions}, this, patchRedirect, false, 7051, new Class[]{EncodedImage.class, ImageDecodeOptions.class}, CloseableStaticBitmap.class);
        if (patchProxyResult.isSupport) {
            return (CloseableStaticBitmap) patchProxyResult.result;
        }
        // Decodes with the platform decoder and marks the result as full quality, whereas
        // decodeJpeg keeps the caller's QualityInfo; finally closes the local reference once the
        // wrapper exists.
        CloseableReference<Bitmap> bitmapRef = ImagePipelineFactory.getInstance().getPlatformDecoder().decodeFromEncodedImage(encodedImage, imageDecodeOptions.bitmapConfig);
        try {
            return new CloseableStaticBitmap(bitmapRef, ImmutableQualityInfo.FULL_QUALITY, encodedImage.getRotationAngle());
        } finally {
            bitmapRef.close();
        }
    }
}
