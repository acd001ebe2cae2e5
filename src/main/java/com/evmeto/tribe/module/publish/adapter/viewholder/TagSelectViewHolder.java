/*
 * Gives the tag row one TagSelectPresenter, created with the holder and reused across rebinds and
 * typed as TagSelectContract.IPresenter. The item view itself must be a TagSelectView, or the cast
 * throws ClassCastException.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.view.TagSelectView;
import com.evmeto.tribe.module.publish.view.mvp.TagSelectContract;
import com.evmeto.tribe.module.publish.view.presenter.TagSelectPresenter;

/**
 * Holder for the tag row; the row view is a TagSelectView.
 */
public class TagSelectViewHolder extends RecyclerView.ViewHolder {

    public TagSelectContract.IPresenter presenter;

    public TagSelectViewHolder(View itemView) {
        super(itemView);
        presenter = new TagSelectPresenter((TagSelectView) itemView);
    }
}
