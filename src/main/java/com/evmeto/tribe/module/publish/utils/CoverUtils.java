/*
 * processCover returns the same bitmap when it is null or at most MAX_COVER_WIDTH wide; otherwise
 * it returns a new scaled copy.
 */
package com.evmeto.tribe.module.publish.utils;

import android.graphics.Bitmap;

/**
 * 视频封面处理
 */
public class CoverUtils {

    /** Covers wider than this are scaled down, keeping the aspect ratio. */
    public static final int MAX_COVER_WIDTH = 720;

    public static Bitmap processCover(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= MAX_COVER_WIDTH) {
            return bitmap;
        }
        // For example, 1080x1920 scales by 720/1080 to 720x1280. The height never drops below 1.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (MAX_COVER_WIDTH / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, MAX_COVER_WIDTH, height, true);
    }
}
