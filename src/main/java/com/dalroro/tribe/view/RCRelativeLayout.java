/*
 * Rounds the corners of a RelativeLayout by clipping the canvas to a rounded rectangle the size of
 * the view before its children draw. The clip path is rebuilt on every draw from the current width
 * and height, so it follows size changes without any extra state.
 */
package com.dalroro.tribe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that clips itself and its children to rounded corners of the given radius (px).
 */
public class RCRelativeLayout extends RelativeLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public RCRelativeLayout(Context context) {
        super(context);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of zero or less skips clipping, and the view draws as a plain RelativeLayout.
        if (radius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Saving and restoring limits the clip to the children's drawing. The view's own
        // background is drawn before dispatchDraw, so it is not clipped.
        int save = canvas.save();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
