/*
 * Fresco postprocessor that edits the decoded bitmap in place. It runs a separable box blur as a
 * horizontal averaging pass and then a vertical one, and afterwards applies a grey filter when the
 * global Preconditions.grayMode is set. The cache key carries both the radius and the gray flag,
 * so each combination is cached apart.
 */
package com.evmeto.lib.image.loader.fresco.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.evmeto.lib.image.utils.BitmapTransformUtils;
import com.evmeto.lib.image.utils.Preconditions;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs the decoded bitmap with a box blur of the given radius, and greys it in gray mode.
 */
public class BlurPostprocessor extends BasePostprocessor {

    private final int radius;

    public BlurPostprocessor(Context context, int radius) {
        // Negative radii are clamped to 0, which skips the blur entirely.
        this.radius = Math.max(0, radius);
    }

    @Override
    public void process(Bitmap bitmap) {
        if (radius > 0) {
            boxBlur(bitmap, radius);
        }
        if (Preconditions.grayMode) {
            BitmapTransformUtils.applyColorMatrix(bitmap, BitmapTransformUtils.GRAY_MATRIX);
        }
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Radius 5 in gray mode gives "blur=5,gray=true"; turning gray mode off gives a different
        // key, so the grey result is not reused.
        return new SimpleCacheKey("blur=" + radius + ",gray=" + Preconditions.grayMode);
    }

    private static void boxBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // The first pass writes row averages into buffer and the second writes column averages of
        // those back into pixels, so each pixel becomes the mean of a (2*radius+1)-sided square,
        // clipped at the edges.
        blurPass(pixels, buffer, width, height, radius, true);
        blurPass(buffer, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, and count tracks its real size: with radius
                // 2 on a 10-pixel row, i=0 averages pixels 0..2 (count 3) and i=5 averages pixels
                // 3..7 (count 5).
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255 even though it holds the sign bit.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
