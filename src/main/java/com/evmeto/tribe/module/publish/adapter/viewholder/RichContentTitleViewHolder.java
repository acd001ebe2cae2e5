/*
 * Holds a title row for a RecyclerView together with a presenter field that callers assign; the
 * constructor only passes the row's view to RecyclerView.ViewHolder.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.view.mvp.RichContentTitleContract;

public class RichContentTitleViewHolder  extends RecyclerView.ViewHolder {
    public static PatchRedirect patchRedirect;
    public RichContentTitleContract.IPresenter presenter;

    public RichContentTitleViewHolder(View itemView) {
        super(itemView);
    }

}
