/*
 * Bottom-anchored action sheet built on a Dialog. The constructor inflates a layout holding a
 * cancel button and an item container, and each addItem call appends one text row. Clicking a row
 * dismisses the sheet and then runs that row's listener. show and dismiss act only when the
 * dialog's showing state calls for it, and addItem, show and dismiss each ask PatchProxy first and
 * return early when it reports isSupport.
 */
package tv.douyu.lib.ui.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

import tv.douyu.lib.ui.R;

public class DYActionSheet {
    public static PatchRedirect patchRedirect;
    public Context context;
    public Dialog dialog;
    public LinearLayout itemContainer;

    public DYActionSheet(Context context) {
        this.context = context;
        Dialog dialog = new Dialog(this.context, R.style.ActionSheet);
        this.dialog = dialog;
        // Both the back button and a tap outside the sheet cancel it.
        dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        Window window = this.dialog.getWindow();
        window.setGravity(80);
        window.setWindowAnimations(R.style.ActionSheet_AnimStyle);
        // Decor padding is zeroed so that the content reaches the window's edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = -1;
        attributes.height = -2;
        window.setAttributes(attributes);
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.lib_view_actionsheet, null);
        // The cancel button only dismisses the sheet and runs no item listener.
        contentView.findViewById(R.id.lib_view_actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 1728, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                DYActionSheet.this.dismiss();
            }
        });
        // addItem appends its rows to this container, which is found before the content view is
        // set on the dialog.
        this.itemContainer = (LinearLayout) contentView.findViewById(R.id.lib_view_actionsheet_items);
        this.dialog.setContentView(contentView);
    }

    public void addItem(String text, final ItemClickListener itemClickListener) {
        PatchRedirect redirect = patchRedirect;
        if (PatchProxy.proxy(new Object[]{text, itemClickListener}, this, redirect, false, 1730, new Class[]{String.class, ItemClickListener.class}, Void.TYPE).isSupport || this.dialog == null) {
            return;
        }
        // Each call inflates a fresh row, so duplicate texts give duplicate rows, shown in
        // insertion order.
        TextView textView = (TextView) LayoutInflater.from(this.context).inflate(R.layout.lib_item_view_actionsheet, null);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 1729, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The sheet is dismissed before the listener runs, and a null listener only
                // dismisses.
                DYActionSheet.this.dismiss();
                ItemClickListener listener = itemClickListener;
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        this.itemContainer.addView(textView);
    }

    public void dismiss() {
        Dialog dialog;
        PatchRedirect redirect = patchRedirect;
        // The isShowing guard makes repeated calls no-ops, so both the cancel button and item
        // clicks can call this freely.
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 1732, new Class[0], Void.TYPE).isSupport || (dialog = this.dialog) == null || !dialog.isShowing()) {
            return;
        }
        this.dialog.dismiss();
    }

    public void show() {
        Dialog dialog;
        PatchRedirect redirect = patchRedirect;
        // A second show while the sheet is visible likewise does nothing.
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 1731, new Class[0], Void.TYPE).isSupport || (dialog = this.dialog) == null || dialog.isShowing()) {
            return;
        }
        this.dialog.show();
    }
}
