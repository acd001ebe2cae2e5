/*
 * Paints a translucent rounded box with a downward arrow behind its children, drawn as one path
 * rebuilt from the view's size on every draw. The constructor adds the arrow's height to the
 * bottom padding, so children lay out inside the box and not over the arrow. It also turns drawing
 * on, because otherwise onDraw would not run for this ViewGroup.
 */
package com.dalroro.tribe.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Tip bubble: draws a rounded box with a small arrow pointing down from its bottom centre behind
 * its children.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float cornerRadius;
    private final float arrowSize;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 6 * density;
        arrowSize = 6 * density;
        paint.setColor(Color.parseColor("#CC000000"));
        setWillNotDraw(false);
        // This adds to any padding from XML attributes. A later setPadding call replaces it, which
        // removes the room kept for the arrow.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box ends arrowSize above the bottom edge. The arrow is a triangle 2 * arrowSize wide
        // whose tip touches that edge, so at density 2 it is 24 px wide and 12 px high.
        float bottom = getHeight() - arrowSize;
        box.set(0, 0, getWidth(), bottom);
        path.reset();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        float centerX = getWidth() / 2f;
        path.moveTo(centerX - arrowSize, bottom);
        path.lineTo(centerX, getHeight());
        path.lineTo(centerX + arrowSize, bottom);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
