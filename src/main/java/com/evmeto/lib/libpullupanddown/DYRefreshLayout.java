/*
 * Thin SmartRefreshLayout subclass that gives the app its own layout type for pull-to-refresh and
 * load-more; each constructor passes its arguments straight to the parent.
 */
package com.evmeto.lib.libpullupanddown;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh / load-more layout.
 */
public class DYRefreshLayout extends SmartRefreshLayout {

    public DYRefreshLayout(Context context) {
        super(context);
    }

    public DYRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
