/*
 * Shows a cancelable SweetAlert progress dialog inside a DialogFragment, titled from the
 * fragment's "title" argument; setDialogTitle changes the title later, but only once the dialog
 * exists.
 */
package com.dalroro.sdk.bridge.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class BridgeDialogFragment extends DialogFragment {
    public static PatchRedirect patchRedirect;

    public SweetAlertDialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);

        dialog.setCancelable(true);

        // Arguments must be set before the fragment is shown, because a null Bundle throws here; a
        // missing "title" key gives a null title.
        Bundle args = getArguments();
        String title = args.getString("title");

        dialog.setTitleText(title);

        return dialog;
    }

    public void setDialogTitle(String title) {
        // Before onCreateDialog runs, the field is null and the call does nothing.
        if (null != dialog) {
            dialog.setTitle(title);
        }
    }
}
