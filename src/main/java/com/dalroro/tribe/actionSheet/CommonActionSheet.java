/*
 * Builds an iOS-style action sheet: a Dialog anchored to the bottom of the screen, holding a
 * vertical container of rows above a cancel row. The constructor sets up the window and inflates
 * the layout. The add methods inflate rows into itemContainer, appending items and custom views
 * and inserting titles at index 0. Item taps dismiss the sheet and then call their listener. Every
 * dismissal passes through one fixed dialog listener that forwards to dismissListener. Each public
 * method except setOnDismissListener first calls PatchProxy.proxy and returns early when the
 * result reports isSupport.
 */
package com.dalroro.tribe.actionSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.module.LibCommonMaterial.R;

/**
 * IOS风格 底部弹框
 */
public class CommonActionSheet {
    /**
     * Static redirect passed to each PatchProxy.proxy call in the instance methods.
     */
    public static PatchRedirect patchRedirect;

    /**
     * Set in the constructor; the null checks in the add methods and in show and dismiss skip work
     * if this public field is later cleared.
     */
    public Dialog dialog;
    public Context context;

    /**
     * Holds titles, items and custom views in display order; the cancel row sits outside it.
     */
    public LinearLayout itemContainer;
    public TextView cancelView;

    /**
     * Read only at dismiss time, so it can be set or replaced at any point before the sheet
     * closes.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public CommonActionSheet(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ActionSheet);
        // 设置点击外部消失
        dialog.setCancelable(true);
        // A back press or a tap outside the sheet both dismiss it and reach the forwarding
        // listener below.
        dialog.setCanceledOnTouchOutside(true);
        // This listener is fixed for the dialog's lifetime and reads the field on each dismissal,
        // so every dismissal path reaches dismissListener: back press, outside tap, cancel row or
        // item tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the redirect handles the call, dismissListener is not notified.
                if (PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 6685, new Class[]{DialogInterface.class}, Void.TYPE).isSupport) {
                    return;
                }
                if (null != dismissListener) dismissListener.onDismiss(dialog);
            }
        });
        // Anchors the window to the bottom with the sheet animation, removes the decor padding,
        // and makes the width match the screen while the height wraps the content, so the sheet
        // spans edge to edge.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheet_AnimStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Inflated with no parent, so the root's layout params are not applied here;
        // setContentView places it in the window.
        View view = LayoutInflater.from(context).inflate(R.layout.common_view_actionsheet, null);
        cancelView = (TextView) view.findViewById(R.id.lib_view_actionsheet_cancel);
        // The default cancel handler only dismisses; setCancelClickListener replaces it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 6654, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                CommonActionSheet.this.dismiss();
            }
        });
        itemContainer = (LinearLayout) view.findViewById(R.id.lib_view_actionsheet_items);
        dialog.setContentView(view);
    }

    /**
     * The only public method not routed through PatchProxy.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setDividerDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, patchRedirect, false, 6543, new Class[]{Drawable.class}, Void.TYPE).isSupport) {
            return;
        }
        itemContainer.setDividerDrawable(drawable);
    }

    public void addIconItem(String title, @DrawableRes int icon, int drawablePadding, int gravity, final ItemClickListener itemClickListener) {
        // The five arguments are boxed and their types listed by hand, three of them as
        // Integer.TYPE for the int parameters.
        Object[] objArr = {title, Integer.valueOf(icon), Integer.valueOf(drawablePadding), Integer.valueOf(gravity), itemClickListener};
        PatchRedirect patchRedirect2 = patchRedirect;
        Class[] clsArr = new Class[5];
        clsArr[0] = String.class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        clsArr[3] = Integer.TYPE;
        clsArr[4] = ItemClickListener.class;
        if (PatchProxy.proxy(objArr, this, patchRedirect2, false, 6548, clsArr, Void.TYPE).isSupport) {
            return;
        }
        if (null == dialog) return;
        // An icon of 0 adds nothing at all, so an icon item needs a real drawable resource; use
        // addTextItem for text-only rows.
        if (0 == icon) return;

        // Bounds must be set because setCompoundDrawables draws with the drawable's existing
        // bounds; here they match its intrinsic size.
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        TextView item = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.common_item_view_actionsheet, null);
        // Only END, START, BOTTOM and TOP place the icon. Any other value, such as Gravity.LEFT or
        // START|CENTER_VERTICAL, leaves the row without an icon, while the padding, text and click
        // handling still apply.
        switch (gravity) {
            case Gravity.END:
                item.setCompoundDrawables(null, null, drawable, null);
                break;
            case Gravity.START:
                item.setCompoundDrawables(drawable, null, null, null);
                break;
            case Gravity.BOTTOM:
                item.setCompoundDrawables(null, null, null, drawable);
                break;
            case Gravity.TOP:
                item.setCompoundDrawables(null, drawable, null, null);
                break;
        }
        item.setCompoundDrawablePadding(drawablePadding);
        item.setText(title);
        // Dismisses before calling the listener, so the callback runs while the sheet is already
        // closing; with a null listener a tap only dismisses.
        item.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 6526, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                CommonActionSheet.this.dismiss();
                if (null != itemClickListener) itemClickListener.onClick();
            }
        });

        itemContainer.addView(item);
    }

    public void addTextItem(String title, final ItemClickListener itemClickListener) {
        if (PatchProxy.proxy(new Object[]{title, itemClickListener}, this, patchRedirect, false, 6547, new Class[]{String.class, ItemClickListener.class}, Void.TYPE).isSupport) {
            return;
        }
        if (null == dialog) return;

        // Uses the same row layout as icon items, so text rows and icon rows differ only by the
        // icon.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.common_item_view_actionsheet, null);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 6800, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                CommonActionSheet.this.dismiss();
                if (null != itemClickListener) itemClickListener.onClick();
            }
        });
        itemContainer.addView(item);
    }

    public void addTitle(CharSequence title) {
        if (PatchProxy.proxy(new Object[]{title}, this, patchRedirect, false, 6546, new Class[]{CharSequence.class}, Void.TYPE).isSupport) {
            return;
        }
        if (null == dialog) return;

        TextView titleView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.common_title_view_actionsheet, null);
        titleView.setText(title);
        // Index 0 keeps the title above rows added earlier; a second addTitle call puts the newer
        // title on top.
        itemContainer.addView(titleView, 0);
    }

    @Deprecated
    public void addTitleWithClick(CharSequence title, final ItemClickListener itemClickListener) {
        if (PatchProxy.proxy(new Object[]{title, itemClickListener}, this, patchRedirect, false, 6545, new Class[]{CharSequence.class, ItemClickListener.class}, Void.TYPE).isSupport) {
            return;
        }
        if (null == dialog) return;

        TextView titleView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.common_title_view_actionsheet, null);
        titleView.setText(title);
        // Unlike item rows, the title dismisses the sheet only when a listener is given; with
        // null, a tap does nothing.
        titleView.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 6858, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                if (null != itemClickListener) {
                    CommonActionSheet.this.dismiss();
                    itemClickListener.onClick();
                }
            }
        });
        itemContainer.addView(titleView, 0);
    }

    /**
     * Appends the view as is, after the current rows; it behaves the same as addCustomView.
     */
    public void addView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6544, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        itemContainer.addView(view);
    }

    public void addCustomView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6542, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        itemContainer.addView(view);
    }

    public void setCancelText(String cancel) {
        if (PatchProxy.proxy(new Object[]{cancel}, this, patchRedirect, false, 6539, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        cancelView.setText(cancel);
    }

    public void setCancelTextColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, patchRedirect, false, 6540, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        cancelView.setTextColor(color);
    }

    /**
     * Replaces the default handler: the given listener runs first, then the sheet dismisses. The
     * listener must be non-null, because it is called without a check.
     */
    public void setCancelClickListener(final View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 6541, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupport) {
            return;
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 6564, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                listener.onClick(v);
                CommonActionSheet.this.dismiss();
            }
        });
    }

    /**
     * Shows the dialog only when it is not already showing, so repeated calls do nothing.
     */
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6549, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so row handlers can call it freely; the dialog's listener
     * then forwards the dismissal to dismissListener.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6550, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
