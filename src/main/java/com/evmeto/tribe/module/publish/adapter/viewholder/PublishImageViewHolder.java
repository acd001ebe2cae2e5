/*
 * Gives the image grid row one PublishImagePresenter, built when the holder is created and reused
 * on every rebind. The item view itself must be a PublishImageRecyclerView, or the cast throws
 * ClassCastException.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.view.PublishImageRecyclerView;
import com.evmeto.tribe.module.publish.view.presenter.PublishImagePresenter;

/**
 * Holder for the image grid row; the row view is a PublishImageRecyclerView.
 */
public class PublishImageViewHolder extends RecyclerView.ViewHolder {

    public PublishImagePresenter presenter;

    public PublishImageViewHolder(View itemView) {
        super(itemView);
        presenter = new PublishImagePresenter((PublishImageRecyclerView) itemView);
    }
}
