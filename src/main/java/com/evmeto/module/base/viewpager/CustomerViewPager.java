/*
 * ViewPager whose touch handling can be turned off. Swipes then neither change pages nor are
 * intercepted, while setCurrentItem still works.
 */
package com.evmeto.module.base.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setNoScroll(true); pages still change from code.
 */
public class CustomerViewPager extends ViewPager {
    private boolean noScroll;

    public CustomerViewPager(Context context) {
        super(context);
    }

    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves every touch with the child views, so they keep their own
        // scrolling and clicks.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also ignores touches that reach the pager itself.
        return !noScroll && super.onTouchEvent(event);
    }
}
