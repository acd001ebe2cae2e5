/*
 * Decodes images for upload in two passes: a bounds-only pass to learn the size, then a sampled
 * real decode.
 */
package com.evmeto.tribe.sdk.upload.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 上传前的图片解码
 */
public class BitmapUtils {

    /**
     * Longest side kept when decoding; larger images are sampled down by powers of two.
     */
    public static final int MAX_SIDE = 2048;

    /**
     * Decodes the file, sampled down so that neither side exceeds MAX_SIDE. Null when the file
     * is not an image.
     */
    public static Bitmap decodeBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles until both sides fit: for 5000x3000 it goes 1, 2, 4, because 2500 is still above
        // 2048 and 1250x750 is not. A side of exactly 2048 stays at 1, since the test is strictly
        // greater.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
