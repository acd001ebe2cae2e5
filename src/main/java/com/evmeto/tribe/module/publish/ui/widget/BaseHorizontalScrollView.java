/*
 * Passes every scroll position change of a HorizontalScrollView to one optional listener, after
 * the base class has handled it. Only one listener is kept: setting another replaces it, and
 * setting null stops the reports.
 */
package com.evmeto.tribe.module.publish.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll position.
 */
public class BaseHorizontalScrollView extends HorizontalScrollView {

    private onScrollListener scrollListener;

    public interface onScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public BaseHorizontalScrollView(Context context) {
        super(context);
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(onScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the framework finishes its own scroll handling before the
        // listener sees the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
