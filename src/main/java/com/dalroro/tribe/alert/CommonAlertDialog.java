/*
 * Builds the whole dialog in code: a rounded white column of title, content and a row of two
 * equal-weight buttons, shown in a transparent window 80% of the screen wide. The setters fill in
 * the parts and show or hide them. Both buttons dismiss first and then call the EventCallBack if
 * one is set, reading it at click time.
 */
package com.dalroro.tribe.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: optional title, content, a positive button and, when its text is set, a
 * negative button. Either button closes the dialog and reports to the EventCallBack.
 */
public class CommonAlertDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView negativeView;
    private final TextView positiveView;
    private EventCallBack eventCallBack;

    public interface EventCallBack {
        /** The positive button was clicked. */
        void onConfirm();

        /** The negative button was clicked. */
        void onCancel();
    }

    public CommonAlertDialog(Context context) {
        super(context);
        // Must come before setContentView below, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are dp times density; for example, at 3.0 the padding is 60 px, the corner radius
        // 36 px and each button 144 px high.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#121212"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        // Hidden until setTitle gets non-empty text, so a dialog without a title starts with the
        // content's padding.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding, padding, padding);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = (int) (48 * density);
        negativeView = createButton(context, Color.parseColor("#999999"));
        negativeView.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row evenly while both buttons show; with the negative
        // one gone, the positive one takes the full width.
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        positiveView = createButton(context, Color.parseColor("#996CF5"));
        positiveView.setText("确定");
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the callback already sees the dialog
                // closed; with no callback, the click only closes it.
                dismiss();
                if (eventCallBack != null) {
                    eventCallBack.onCancel();
                }
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (eventCallBack != null) {
                    eventCallBack.onConfirm();
                }
            }
        });

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The window's own background is cleared so only the rounded GradientDrawable shows at
            // the corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width, so 1080 px gives 864; it is set after setContentView, with
            // the height wrapping the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView createButton(Context context, int textColor) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(textColor);
        return button;
    }

    /**
     * Taking a String makes this an overload beside Dialog.setTitle(CharSequence), and only this
     * version writes to titleView.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /**
     * Changes only the text; the positive button stays visible even with empty text.
     */
    public void setPositiveText(String text) {
        positiveView.setText(text);
    }

    public void setNegativeText(String text) {
        negativeView.setText(text);
        negativeView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }
}
