/*
 * Draws a list of DrawableStickers over its child views and turns touches into changes to the
 * selected sticker's matrix. Each gesture records the sticker's matrix and its reference values on
 * the down event. Each move then rebuilds the matrix from that snapshot plus the total change, so
 * errors do not build up across steps. mode records the running gesture: a drag, a corner-icon
 * drag handed to zoomIconEvent, or a two-finger pinch and turn. Stickers are drawn after the
 * children in list order, and hit-testing searches the list from the end, so the topmost sticker
 * wins.
 */
package com.evmeto.ybimagepicker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout holding the photo (its child views) with stickers drawn over it. A sticker is moved by
 * dragging it, and zoomed and rotated by dragging the icon at its lower right corner or with two
 * fingers. save writes the photo with its stickers into a JPEG file.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerZoomFinished(DrawableSticker sticker);
    }

    /**
     * Gesture in progress. It is set on down events and cleared on up, on cancel, or when a finger
     * lifts during a two-finger gesture.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;
    private static final int MODE_TWO_FINGER = 3;

    /**
     * Drawing order; later entries lie on top.
     */
    private final List<DrawableSticker> stickers = new ArrayList<>();
    /**
     * The selected sticker, whose frame and icon are drawn; null after a tap that hits no sticker.
     */
    private DrawableSticker currentSticker;
    private OnStickerOperationListener onStickerOperationListener;
    private final StickerIconEvent zoomIconEvent = new ZoomIconEvent();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn radius of the corner icon, 12 dp in pixels; touches count as hits within 1.5 times
     * this radius.
     */
    private final float iconRadius;
    /**
     * Cleared only while save draws, so the frame and icon are left out of the file.
     */
    private boolean showBorder = true;

    private int mode = MODE_NONE;
    /**
     * The sticker's matrix at the start of the gesture; every move starts again from it.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Pivot for scaling and turning: the sticker's centre for an icon drag, the fingers' midpoint
     * for a pinch.
     */
    private PointF midPoint = new PointF();
    /**
     * Where the first finger went down; drag offsets are measured from here.
     */
    private float downX, downY;
    private float oldDistance;
    private float oldRotation;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
        iconPaint.setColor(0xFF09B3F2);
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public DrawableSticker getCurrentSticker() {
        return currentSticker;
    }

    /** Puts the sticker in the middle, its longer side half the view's shorter side. */
    public void addSticker(final DrawableSticker sticker) {
        // Before layout the size is zero, so the call is reposted to the message queue with the
        // same sticker until the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker);
                }
            });
            return;
        }
        // Example: a 1080 by 1920 view and a 200 by 100 sticker give 540 / 200 = 2.7. That makes a
        // 540 by 270 sticker placed at (270, 825).
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        // A new sticker becomes the selected one.
        currentSticker = sticker;
        invalidate();
    }

    /** Follows the icon drag: scales and turns the current sticker about its centre. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // A reference distance of zero, as when the down landed exactly on the centre, would
        // divide by zero.
        if (currentSticker == null || oldDistance == 0) {
            return;
        }
        // Measured from the centre recorded on down: the finger's distance sets the scale and its
        // angle sets the turn. Example: a down 100 px from the centre, with the finger now 150 px
        // away and 30 degrees further round, gives scale 1.5 and a 30-degree turn.
        float distance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float rotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        Matrix matrix = currentSticker.getMatrix();
        // Restarting from downMatrix applies the total change since down rather than an increment.
        matrix.set(downMatrix);
        matrix.postScale(distance / oldDistance, distance / oldDistance, midPoint.x, midPoint.y);
        matrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means child views never receive touches, so the whole gesture stays
        // here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The selected sticker's icon is checked first, so it wins over any sticker lying
                // under it.
                if (currentSticker != null && onZoomIcon(downX, downY)) {
                    mode = MODE_ICON;
                    midPoint = currentSticker.getMappedCenter();
                    oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
                    oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
                    downMatrix.set(currentSticker.getMatrix());
                    zoomIconEvent.onActionDown(this, event);
                } else {
                    // A tap on empty space clears the selection, which also hides the frame.
                    currentSticker = findSticker(downX, downY);
                    if (currentSticker != null) {
                        mode = MODE_DRAG;
                        downMatrix.set(currentSticker.getMatrix());
                    } else {
                        mode = MODE_NONE;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() >= 2) {
                    mode = MODE_TWO_FINGER;
                    // Reference midpoint, spacing and angle of the two fingers. The midpoint stays
                    // fixed as the pivot for the whole pinch.
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(currentSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG && currentSticker != null) {
                    Matrix matrix = currentSticker.getMatrix();
                    matrix.set(downMatrix);
                    // getX() reads pointer 0, the first finger, so the sticker follows that
                    // finger's offset since down.
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    invalidate();
                } else if (mode == MODE_ICON) {
                    zoomIconEvent.onActionMove(this, event);
                } else if (mode == MODE_TWO_FINGER && currentSticker != null && event.getPointerCount() >= 2 && oldDistance > 0) {
                    float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float rotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    Matrix matrix = currentSticker.getMatrix();
                    matrix.set(downMatrix);
                    // Like the icon drag, this scales and turns from the down snapshot about the
                    // fixed pivot.
                    matrix.postScale(distance / oldDistance, distance / oldDistance, midPoint.x, midPoint.y);
                    matrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_TWO_FINGER) {
                    // Lifting a finger ends the pinch without returning to a drag, so the
                    // remaining finger cannot jerk the sticker through the old down position.
                    mode = MODE_NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_ICON) {
                    zoomIconEvent.onActionUp(this, event);
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private DrawableSticker findSticker(float x, float y) {
        // Searching from the end matches the drawing order: the sticker drawn last, on top, is the
        // one picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean onZoomIcon(float x, float y) {
        float[] corners = currentSticker.getMappedCorners();
        // Indices 6 and 7 hold the mapped right-bottom corner, where the icon is drawn.
        return distance(corners[6], corners[7], x, y) <= iconRadius * 1.5f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Angle in degrees of the line from the first point to the second, from -180 to 180.
        // Because y grows downward, a positive change turns the sticker clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the stickers sit over the photo.
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (showBorder && currentSticker != null) {
            float[] c = currentSticker.getMappedCorners();
            // The lines join left-top, right-top, right-bottom and left-bottom, so the frame
            // follows the sticker's rotation.
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            canvas.drawCircle(c[6], c[7], iconRadius, iconPaint);
        }
    }

    /** Draws the view without the sticker frame into file as a JPEG. */
    public void save(File file) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Black goes under everything because JPEG has no transparency.
        canvas.drawColor(Color.BLACK);
        showBorder = false;
        // draw runs the whole pipeline, dispatchDraw included, so the stickers appear in the file;
        // showBorder is restored straight afterwards.
        draw(canvas);
        showBorder = true;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 95. The file is written on the calling thread, and a failure is only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * Drops all stickers and the selection.
     */
    public void release() {
        stickers.clear();
        currentSticker = null;
    }
}
