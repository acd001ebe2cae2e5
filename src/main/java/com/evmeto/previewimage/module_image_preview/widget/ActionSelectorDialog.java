/*
 * Builds its layout in code in the constructor: a vertical white LinearLayout with one
 * fixed-height centred row per title, a divider band and a final cancel row, in a window pinned to
 * the bottom at full width. Each action row's click captures its index and title and passes them,
 * with the root layout, to the listener. The listener is read at click time, so it can be set
 * after construction.
 */
package com.evmeto.previewimage.module_image_preview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Bottom sheet listing actions by title, with a cancel row at the end. A tap on an action is
 * passed to the OnMenuSelectListener, which closes the dialog itself.
 */
public class ActionSelectorDialog extends Dialog {

    private OnMenuSelectListener onMenuSelectListener;

    public interface OnMenuSelectListener {
        void onMenuSelect(View rootView, int position, String title);
    }

    /**
     * @param themeResId dialog style
     * @param titles     action titles, top to bottom
     * @param colorResId text colour of the actions
     */
    public ActionSelectorDialog(Context context, int themeResId, List<String> titles, int colorResId) {
        super(context, themeResId);
        // A window feature has to be requested before setContentView, so this comes before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int textColor = ContextCompat.getColor(context, colorResId);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            final String title = titles.get(i);
            // Rows are 50 dp high, so with density 3 each is 150 px.
            TextView item = row(context, title, textColor, density);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, action taps do nothing and the dialog stays open.
                    if (onMenuSelectListener != null) {
                        onMenuSelectListener.onMenuSelect(root, position, title);
                    }
                }
            });
            root.addView(item);
        }
        View divider = new View(context);
        divider.setBackgroundColor(0xFFF0F0F0);
        // A 6 dp light grey band separates the actions from the cancel row.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (6 * density)));
        TextView cancel = row(context, "取消", Color.BLACK, density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog.cancel dismisses the dialog and calls any cancel listener; the action
                // rows never dismiss it.
                cancel();
            }
        });
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with a MATCH_PARENT width makes a sheet along the lower edge whose
            // height follows the rows.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, String text, int color, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        // The one-argument setTextSize is in sp.
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        return view;
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.onMenuSelectListener = listener;
    }
}
