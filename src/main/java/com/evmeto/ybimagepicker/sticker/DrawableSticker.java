/*
 * Pairs a Drawable with a Matrix that places it on the view. Everything is measured in the
 * drawable's own box, 0 to width by 0 to height. draw, the corner and centre getters and contains
 * all map between that box and view coordinates through the same matrix, which callers change
 * directly through getMatrix.
 */
package com.evmeto.ybimagepicker.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker drawn from a Drawable at its intrinsic size, placed on the StickerView by its matrix.
 */
public class DrawableSticker {

    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are fixed once to the intrinsic size; any scaling comes only from the matrix.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public int getWidth() {
        // A drawable with no intrinsic size reports -1. Clamping to 1 keeps the sizes positive for
        // the scale that addSticker divides by them.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom. */
    public float[] getMappedCorners() {
        float[] pts = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getMappedCenter() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /** Whether the view point (x, y) lies on the sticker, rotation included. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, and such a sticker is treated as not hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pts = {x, y};
        // Mapping the touch back into the sticker's own box lets a rotated sticker be tested
        // against a plain rectangle.
        inverse.mapPoints(pts);
        return new RectF(0, 0, getWidth(), getHeight()).contains(pts[0], pts[1]);
    }
}
