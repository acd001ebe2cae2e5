/*
 * Builds a plain message dialog entirely in code. The Builder collects a message and up to two
 * button labels with their callbacks. create lays these out as a padded vertical LinearLayout,
 * with the buttons in an end-aligned row below the message. Each button dismisses the dialog
 * unless its callback returns true. create does not show anything, so the caller must call show on
 * the returned dialog.
 */
package tv.douyu.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Common message dialog: a message with a negative and a positive button.
 */
public class CMDialog extends Dialog {

    /**
     * Button callback; returning false closes the dialog, true keeps it open.
     */
    public interface CMOnClickListener {
        boolean onClick(View v);
    }

    public CMDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private CMOnClickListener positiveListener;
        private CMOnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder positiveButton(String text, CMOnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder negativeButton(String text, CMOnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CMDialog create() {
            final CMDialog dialog = new CMDialog(context);
            // Converts 16 dp to pixels with the screen density; for example, density 2.0 gives 32
            // px, and the cast truncates any fraction.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // A button is added only when its label was set, so a dialog built with neither has no
            // buttons. The negative button is added first, so it sits before the positive one in
            // the row.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private Button button(final Dialog dialog, String text, final CMOnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a tap simply dismisses the dialog.
                    if (listener == null || !listener.onClick(v)) {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
