/*
 * Colour-matrix helpers: a shared greyscale matrix, and an in-place filter that redraws a bitmap
 * through any 4x5 matrix.
 */
package com.evmeto.lib.image.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapTransformUtils {

    /**
     * Colour matrix that turns an image grey (saturation 0).
     */
    public static final float[] GRAY_MATRIX;

    static {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        // getArray hands out the matrix's own array, which every caller then shares, so it must
        // not be written to.
        GRAY_MATRIX = matrix.getArray();
    }

    public static ColorFilter getColorFilter(float[] matrix) {
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Draws the bitmap onto itself through the colour matrix; the bitmap must be mutable.
     */
    public static void applyColorMatrix(Bitmap bitmap, float[] matrix) {
        Paint paint = new Paint();
        paint.setColorFilter(getColorFilter(matrix));
        // SRC mode replaces each destination pixel, alpha included, instead of blending the
        // filtered copy over the old content.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Drawing needs a separate source, because the bitmap is also the canvas target; a missing
        // config falls back to ARGB_8888.
        Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        new Canvas(bitmap).drawBitmap(copy, 0, 0, paint);
        copy.recycle();
    }
}
