/*
 * Supplies Fresco's bitmap memory cache limits, sized from the app's memory class on each call to
 * get.
 */
package com.evmeto.lib.image.loader.fresco.config;

import android.app.ActivityManager;
import android.content.Context;

import com.evmeto.lib.image.ImageConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Bitmap memory cache of Fresco: a quarter of the app's memory class, at most 64 MB.
 */
public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 256;

    private final Context context;

    public BitmapMemoryCacheParamsSupplier(Context context, ImageConfig config) {
        this.context = context;
    }

    @Override
    public MemoryCacheParams get() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, a memory class of 64 MB is assumed.
        int memoryClass = activityManager != null ? activityManager.getMemoryClass() : 64;
        // A memory class of 192 gives 48 MB; 256 or more hits the 64 MB cap.
        int maxCacheSize = Math.min(memoryClass * ByteConstants.MB / 4, 64 * ByteConstants.MB);
        // The cache and its eviction queue share the same byte limit, the cache holds at most 256
        // entries, and neither the eviction queue's entry count nor a single entry's size is
        // capped.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
