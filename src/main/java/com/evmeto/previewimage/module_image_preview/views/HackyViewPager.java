/*
 * ViewPager subclass whose two touch entry points wrap the parent's handling in a try block. A
 * caught IllegalArgumentException is reported as not handled, so that event is neither intercepted
 * nor consumed and the gesture continues with later events.
 */
package com.evmeto.previewimage.module_image_preview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable pages: a pinch that ends with a pointer the pager no longer tracks makes
 * ViewPager throw IllegalArgumentException; such an event is dropped instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
