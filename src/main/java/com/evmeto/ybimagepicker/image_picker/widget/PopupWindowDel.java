/*
 * Builds a full-width popup in code from two text rows, delete and cancel, and passes taps on them
 * to an OnMenuSelectListener set by the caller. Cancel dismisses the popup before telling the
 * listener. Delete only tells the listener, so the popup stays up unless the listener closes it.
 */
package com.evmeto.ybimagepicker.image_picker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Asks whether to delete the previewed image: a delete row and a cancel row under the top bar.
 */
public class PopupWindowDel extends PopupWindow {

    /**
     * May stay null; taps then do nothing beyond the dismissal on cancel.
     */
    private OnMenuSelectListener onMenuSelectListener;

    public interface OnMenuSelectListener {
        void delete();

        void cancel();
    }

    public PopupWindowDel(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView delete = row(context, "删除", Color.RED, density);
        TextView cancel = row(context, "取消", Color.BLACK, density);
        root.addView(delete);
        root.addView(cancel);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuSelectListener != null) {
                    onMenuSelectListener.delete();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onMenuSelectListener != null) {
                    onMenuSelectListener.cancel();
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the popup takes key input and a touch outside it can
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable; the white that shows comes from the row layout.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Builds one full-width row of centred 16 sp text, 48 dp high. The height is 48 times density
     * in pixels, for example 144 px at density 3.
     */
    private static TextView row(Context context, String text, int color, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        return view;
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.onMenuSelectListener = listener;
    }
}
