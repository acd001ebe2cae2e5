/*
 * Draws one dot per page of a ViewPager and colours the current one. setViewPager reads the page
 * count and current page once, then registers a listener that keeps the current page up to date.
 * onMeasure asks for exactly the space the dots and padding need, and onDraw centres the row in
 * whatever size the view is given. Dot size and gap are fixed when the view is built, so the
 * setters only change colours used at the next draw.
 */
package com.dalroro.tribe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page of the bound ViewPager; the current page's dot is drawn in the
 * selected colour (setBackgroundColor), the others in the unselected one.
 */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius is 3dp and the gap between dots is 8dp, so at density 2 they are 6 px and 16 px.
        dotRadius = 3 * density;
        dotSpacing = 8 * density;
    }

    /**
     * Colour of the current page's dot.
     */
    @Override
    public void setBackgroundColor(int color) {
        selectedColor = color;
        invalidate();
    }

    /**
     * Colour of the other dots.
     */
    public void setBackgroundUnSelectedResId(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the count is 0 and onDraw draws nothing. The count is only read here, so
        // pages added to the adapter later are not counted.
        count = adapter == null ? 0 : adapter.getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // A new count changes the measured width, so a layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with 3 dots: 3 * 12 + 2 * 16 = 68 px, plus padding. The max keeps
        // zero dots from giving a negative gap.
        int width = (int) (count * dotRadius * 2 + Math.max(0, count - 1) * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float total = count * dotRadius * 2 + (count - 1) * dotSpacing;
        // Centres the row: a 100 px wide view with the 68 px row puts the first dot's centre at
        // (100 - 68) / 2 + 6 = 22, then 50 and 78.
        float x = (getWidth() - total) / 2 + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, dotRadius, paint);
            x += dotRadius * 2 + dotSpacing;
        }
    }
}
