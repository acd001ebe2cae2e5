/*
 * Shows a loading indicator as a DialogFragment and returns it through ILiveDialog, so callers can
 * close it or listen for its dismissal. showLoading puts the message and the close-button flag
 * into the fragment's arguments. onCreateDialog reads them back to build a spinner, the text and,
 * if asked for, a close icon. The showing flag starts true and turns false in onDismiss, and close
 * checks it so a second close does nothing.
 */
package tv.douyu.lib.ui.dialog2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtil {

    /**
     * Shows a loading dialog with the message; with showCloseBtn the user can close it.
     */
    public static ILiveDialog showLoading(FragmentManager fragmentManager, String message, boolean showCloseBtn) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        // The values travel in the arguments Bundle rather than in fields, so they survive the
        // FragmentManager recreating the fragment.
        args.putString("message", message);
        args.putBoolean("showCloseBtn", showCloseBtn);
        dialog.setArguments(args);
        // Without the close button, the back key cannot cancel the dialog either; outside touches
        // never cancel it, as set in onCreateDialog.
        dialog.setCancelable(showCloseBtn);
        dialog.show(fragmentManager, "DialogUtil.loading");
        return dialog;
    }

    public static class LoadingDialog extends DialogFragment implements ILiveDialog {

        private IDismissListener dismissListener;
        private boolean showing = true;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(getActivity()));
            TextView text = new TextView(getActivity());
            // If the arguments are missing, the text stays empty and no close icon is added.
            text.setText(getArguments() != null ? getArguments().getString("message") : null);
            text.setPadding(padding, 0, padding, 0);
            layout.addView(text);
            if (getArguments() != null && getArguments().getBoolean("showCloseBtn")) {
                ImageView close = new ImageView(getActivity());
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                close.setOnClickListener(v -> close());
                layout.addView(close);
            }
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The flag is cleared before the listener runs, so isDialogShowing already returns
            // false inside the onDismiss callback.
            showing = false;
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        @Override
        public boolean isDialogShowing() {
            return showing;
        }

        @Override
        public void close() {
            if (showing) {
                // dismissAllowingStateLoss lets close work even after the host activity has saved
                // its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void setDismissListener(IDismissListener listener) {
            // Only one listener is kept: a later call replaces it, and null removes it.
            dismissListener = listener;
        }
    }
}
