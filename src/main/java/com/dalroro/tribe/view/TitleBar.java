/*
 * Builds a fixed page header in code inside a FrameLayout. It holds a back arrow pinned to the
 * start, a single-line title centred across the whole width, a right-hand group with an optional
 * text and an optional icon, and a thin divider along the bottom. Every child is created once in
 * the constructor and kept in a field, so the public setters only change content, listeners and
 * visibility. Buttons are 44dp squares with 11dp padding, scaled by screen density.
 */
package com.dalroro.tribe.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.module.LibCommonMaterial.R;

/**
 * Title bar of a page: a left icon (back by default), a centred title, a right text or icon and a
 * divider along the bottom.
 */
public class TitleBar extends FrameLayout {
    private final ImageView leftIcon;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final View divider;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int iconSize = (int) (44 * density);
        int padding = (int) (11 * density);
        setMinimumHeight((int) (44 * density));

        leftIcon = new ImageView(context);
        // These ids let findViewById reach the back icon and the right icon; the title and the
        // right text get no id.
        leftIcon.setId(R.id.title_bar_back_icon);
        leftIcon.setPadding(padding, padding, padding, padding);
        leftIcon.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        // Tints the default back arrow. setLeftIcon clears this tint, so a custom icon keeps its
        // own colours.
        leftIcon.setColorFilter(Color.parseColor("#121212"));
        addView(leftIcon, new LayoutParams(iconSize, iconSize, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#121212"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Margins one icon wide on both sides keep the centred title clear of the left icon.
        // Single line with an end ellipsis cuts off long titles.
        titleParams.leftMargin = iconSize;
        titleParams.rightMargin = iconSize;
        addView(titleView, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setTextColor(Color.parseColor("#996CF5"));
        rightText.setPadding(padding, 0, padding, 0);
        // The text and icon both start GONE, so the wrap-content group takes no space until
        // setRightText or setRightIcon shows one of them.
        rightText.setVisibility(View.GONE);
        right.addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, iconSize));
        rightIcon = new ImageView(context);
        rightIcon.setId(R.id.title_bar_right_icon);
        rightIcon.setPadding(padding, padding, padding, padding);
        rightIcon.setVisibility(View.GONE);
        right.addView(rightIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The divider is half a dp high but at least 1 px: at density 1, 0.5 truncates to 0, and
        // the max keeps it visible.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)), Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Drops the constructor's tint before the image is replaced.
     */
    public void setLeftIcon(int iconRes) {
        leftIcon.clearColorFilter();
        leftIcon.setImageResource(iconRes);
    }

    public void setLeftIcon(OnClickListener listener, int iconRes) {
        setLeftIcon(iconRes);
        setLeftIconClick(listener);
    }

    public void setLeftIconClick(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text and the listener together and makes the text visible; nothing in this class
     * hides it again.
     */
    public void setRightText(String text, OnClickListener listener) {
        rightText.setText(text);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(int iconRes) {
        rightIcon.setImageResource(iconRes);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void setRightIconClick(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
