/*
 * Shows a bitmap behind a centred crop frame and cuts out the part that lies under it. resetMatrix
 * builds the frame rectangle, its path and the bitmap's starting matrix whenever the view size,
 * the frame size or the bitmap changes. Touches then drag or pinch that one imageMatrix, and
 * keepFocusCovered pulls the matrix back after every step. onDraw dims everything outside
 * focusPath. saveBitmapToFile crops on the calling thread, compresses on a new thread and reports
 * through the main-thread handler; the saving flag blocks touches and repeat saves until the
 * result arrives.
 */
package com.evmeto.ybimagepicker.image_picker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a bitmap under a fixed crop frame. The bitmap can be dragged and pinch-zoomed (up to
 * zoomScale times the size that just covers the frame) but always covers the frame.
 * saveBitmapToFile writes the part under the frame, at the frame's requested size.
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveComplete(File file);

        void onBitmapSaveError(File file);
    }

    private Style focusStyle = Style.RECTANGLE;
    /**
     * Requested output size in pixels. The frame on screen is shrunk from it when the view is
     * smaller, but cropFocus always produces exactly this size.
     */
    private int focusWidth = 250;
    private int focusHeight = 250;
    /**
     * Largest zoom, as a multiple of minScale.
     */
    private float zoomScale = 4f;
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels. It is only ever scaled uniformly and translated, which
     * currentScale relies on.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF focusRect = new RectF();
    /**
     * Scale at which the bitmap just covers the frame; it is also the lower bound for a pinch.
     */
    private float minScale = 1f;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path focusPath = new Path();
    private OnBitmapSaveCompleteListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last position of the dragging finger; each move translates the bitmap by the change since
     * this point.
     */
    private float lastX, lastY;
    /**
     * Finger spacing at the previous pinch step; a value of zero or less means no spacing has been
     * measured yet.
     */
    private float lastDistance;
    /**
     * Set from the start of a save until its result is delivered on the main thread.
     */
    private boolean saving;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAF000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setFocusStyle(Style style) {
        this.focusStyle = style;
        invalidate();
    }

    /**
     * Rebuilds the frame and resets the bitmap's position and zoom, as does setFocusHeight.
     */
    public void setFocusWidth(int width) {
        this.focusWidth = width;
        resetMatrix();
    }

    public void setFocusHeight(int height) {
        this.focusHeight = height;
        resetMatrix();
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The field must be set before resetMatrix runs, because that method reads it to compute
        // minScale; a null bitmap sets up only the frame.
        this.bitmap = bm;
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is centred in the view, so a new size rebuilds it and discards any zoom or
        // drag.
        resetMatrix();
    }

    /** Centres the frame (shrunk to fit the view when asked larger) and the bitmap covering it. */
    private void resetMatrix() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero; the later onSizeChanged call repeats this work.
        if (w == 0 || h == 0 || focusWidth <= 0 || focusHeight <= 0) {
            return;
        }
        // Shrinks the frame only, never enlarges it. Example: a 200 by 400 view with a 250 by 250
        // frame gives min(1, min(0.8, 1.6)) = 0.8, so the frame is 200 by 200 at (0, 100, 200,
        // 300).
        float fit = Math.min(1f, Math.min((float) w / focusWidth, (float) h / focusHeight));
        float fw = focusWidth * fit;
        float fh = focusHeight * fit;
        focusRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        focusPath.reset();
        if (focusStyle == Style.CIRCLE) {
            // The circle's diameter is the shorter frame side, so a non-square frame gets a circle
            // inscribed in its rectangle.
            focusPath.addCircle(focusRect.centerX(), focusRect.centerY(), Math.min(fw, fh) / 2, Path.Direction.CCW);
        } else {
            focusPath.addRect(focusRect, Path.Direction.CCW);
        }
        if (bitmap == null) {
            return;
        }
        // The larger of the two ratios makes both sides cover the frame. Example: a 200 by 200
        // frame and a 1000 by 500 bitmap give max(0.2, 0.4) = 0.4, which yields a 400 by 200
        // image.
        minScale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(minScale, minScale);
        // Centres the scaled bitmap in the view, and so over the centred frame. In the 200 by 400
        // view above, the 400 by 200 image is moved by (-100, 100).
        imageMatrix.postTranslate((w - bitmap.getWidth() * minScale) / 2, (h - bitmap.getHeight() * minScale) / 2);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a save runs, touches go to the default handling, so the picture cannot be moved.
        if (bitmap == null || saving) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch; this spacing is the reference for the first
                // scale step.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger still down becomes the drag reference. Without this, the next
                // one-finger move would jump by the gap between the two fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (lastDistance > 0) {
                        float current = currentScale();
                        // Clamps the new scale to the range from minScale to minScale times
                        // zoomScale. Example: minScale 0.4 and zoomScale 4 allow up to 1.6. At
                        // current 1.5, a spread from 100 to 120 px asks for 1.8, which is clamped
                        // to 1.6, a factor of about 1.067.
                        float target = Math.max(minScale, Math.min(minScale * zoomScale, current * d / lastDistance));
                        float factor = target / current;
                        // Scaling about the fingers' midpoint keeps the content between them in
                        // place.
                        imageMatrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    // Each step is measured against the previous one, so scale changes compound
                    // from step to step.
                    lastDistance = d;
                } else {
                    // getX() without an index reads pointer 0, which after a pointer-up is the
                    // finger that lastX and lastY were reset to.
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Runs after every drag or pinch step and before the matrix is applied, so a frame
                // with an uncovered edge is never drawn.
                keepFocusCovered();
                setImageMatrix(imageMatrix);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Spacing between pointers 0 and 1. Both callers run only with at least two pointers down.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // With no rotation or skew, MSCALE_X is the uniform zoom factor.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the bitmap back so that no part of the frame is left uncovered. */
    private void keepFocusCovered() {
        // The bitmap's bounds are mapped into view coordinates so they can be compared side by
        // side with the frame.
        RectF img = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(img);
        float dx = 0, dy = 0;
        // The scale never drops below minScale, so the image is at least as wide and as tall as
        // the frame, and at most one side per axis can leave a gap. Example: an image left edge at
        // 10 with a frame left edge at 0 gives dx = -10.
        if (img.left > focusRect.left) {
            dx = focusRect.left - img.left;
        } else if (img.right < focusRect.right) {
            dx = focusRect.right - img.right;
        }
        if (img.top > focusRect.top) {
            dy = focusRect.top - img.top;
        } else if (img.bottom < focusRect.bottom) {
            dy = focusRect.bottom - img.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first layout there is no frame, so only the bitmap is drawn.
        if (focusRect.isEmpty()) {
            return;
        }
        canvas.save();
        // Clipping out the frame darkens only the area around it. Restore lifts the clip, so the
        // border is drawn over the frame edge in full.
        canvas.clipOutPath(focusPath);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.restore();
        canvas.drawPath(focusPath, borderPaint);
    }

    /**
     * Cuts the part of the bitmap under the frame, scales it to the requested frame size and writes
     * it into folder on a worker thread; the listener hears back on the main thread. A circle frame
     * is saved as a round PNG unless isSaveRectangle.
     */
    public void saveBitmapToFile(File folder, boolean isSaveRectangle) {
        // A save that is already running, a missing bitmap or a missing frame makes this a no-op,
        // with no listener call.
        if (saving || bitmap == null || focusRect.isEmpty()) {
            return;
        }
        saving = true;
        // Round output needs transparency, hence PNG; any other output is JPEG.
        final boolean round = focusStyle == Style.CIRCLE && !isSaveRectangle;
        final Bitmap.CompressFormat format = round ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // Milliseconds in the name keep two saves made within the same second apart.
        final File file = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date())
                + (round ? ".png" : ".jpg"));
        final Bitmap cropped;
        try {
            // The crop is made before the worker starts; an allocation failure ends the save at
            // once with an error report.
            cropped = cropFocus(round);
        } catch (OutOfMemoryError e) {
            saving = false;
            notifyResult(file, false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                OutputStream out = null;
                try {
                    // If the folder cannot be created, opening the stream throws and the save is
                    // reported as failed.
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    out = new FileOutputStream(file);
                    // ok stays false when compress fails or when anything above throws.
                    ok = cropped.compress(format, 90, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // The cropped copy is used only by this thread and is freed whether or not the
                    // write worked.
                    cropped.recycle();
                }
                final boolean success = ok;
                // The flag and the listener are touched only on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saving = false;
                        notifyResult(file, success);
                    }
                });
            }
        }).start();
    }

    private void notifyResult(File file, boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onBitmapSaveComplete(file);
        } else {
            listener.onBitmapSaveError(file);
        }
    }

    private Bitmap cropFocus(boolean round) {
        // ARGB_8888 keeps the transparent corners of a round crop. RGB_565 has no alpha and uses
        // half the memory, which is enough for JPEG.
        Bitmap out = Bitmap.createBitmap(focusWidth, focusHeight, round ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix(imageMatrix);
        // imageMatrix maps the bitmap into view pixels; shifting by the frame's corner makes the
        // frame start at the origin.
        m.postTranslate(-focusRect.left, -focusRect.top);
        // Undoes the shrink applied in resetMatrix: a 250-wide frame shown 200 wide gives 1.25.
        // The shrink is uniform, so the width ratio also serves for the height.
        float s = focusWidth / focusRect.width();
        m.postScale(s, s);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (round) {
            // The opaque circle is drawn first; SRC_IN then keeps bitmap pixels only where the
            // circle is.
            canvas.drawCircle(focusWidth / 2f, focusHeight / 2f, Math.min(focusWidth, focusHeight) / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(bitmap, m, paint);
        return out;
    }
}
