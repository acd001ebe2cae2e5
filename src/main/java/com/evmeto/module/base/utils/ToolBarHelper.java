/*
 * Wraps a layout under a new Toolbar in a vertical LinearLayout that fills its parent. The caller
 * reads the toolbar and the whole view from the getters.
 */
package com.evmeto.module.base.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * Builds the content of a toolbar screen: a Toolbar on top and the layout below it.
 */
public class ToolBarHelper {
    private final LinearLayout contentView;
    private final Toolbar toolbar;

    public ToolBarHelper(Activity activity, int layoutId) {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        toolbar = new Toolbar(activity);
        contentView.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with the LinearLayout as parent, but not attached, resolves the layout root's
        // attributes. The params passed to addView below then replace them.
        View userView = LayoutInflater.from(activity).inflate(layoutId, contentView, false);
        // Zero height with weight 1 makes the layout take all the height the toolbar leaves.
        contentView.addView(userView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public View getContentView() {
        return contentView;
    }
}
