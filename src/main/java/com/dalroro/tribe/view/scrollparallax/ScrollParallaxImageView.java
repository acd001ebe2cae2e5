/*
 * Lets a pluggable ParallaxStyle transform the canvas before the image is drawn, based on where
 * the view sits in its window. While attached, the view listens for scroll changes in its view
 * tree and redraws only when a style is set. Scrolling any parent therefore triggers a draw that
 * reads the new position. Changing the style calls reset on the old one and prepare on the new one
 * before the next draw.
 */
package com.dalroro.tribe.view.scrollparallax;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that redraws while its window scrolls and lets a ParallaxStyle shift the image by the
 * view's position in the window.
 */
public class ScrollParallaxImageView extends AppCompatImageView implements ViewTreeObserver.OnScrollChangedListener {
    /**
     * A reusable buffer for getLocationInWindow, so drawing does not allocate on every frame.
     */
    private final int[] location = new int[2];
    private ParallaxStyle parallaxStyle;

    /**
     * How the image moves with the view's position.
     */
    public interface ParallaxStyle {
        void prepare(ScrollParallaxImageView view);

        /** x, y: the view's position in its window. */
        void draw(ScrollParallaxImageView view, Canvas canvas, int x, int y);

        void reset(ScrollParallaxImageView view);
    }

    public ScrollParallaxImageView(Context context) {
        super(context);
    }

    public ScrollParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxStyles(ParallaxStyle style) {
        if (parallaxStyle != null) {
            parallaxStyle.reset(this);
        }
        parallaxStyle = style;
        if (style != null) {
            style.prepare(this);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so a detached view does not stay in the
        // tree observer's listener list.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        if (parallaxStyle != null) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable there is nothing to shift, so the plain draw path is used.
        if (parallaxStyle != null && getDrawable() != null) {
            getLocationInWindow(location);
            // The style may translate or scale the canvas. Restoring to this count undoes whatever
            // it changed, so drawing after this view is not affected.
            int save = canvas.save();
            parallaxStyle.draw(this, canvas, location[0], location[1]);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        super.onDraw(canvas);
    }
}
