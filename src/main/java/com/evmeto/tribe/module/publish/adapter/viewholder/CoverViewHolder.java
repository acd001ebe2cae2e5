/*
 * Builds the cover presenter once per holder, so it is reused whenever the row is recycled. The
 * item view itself is cast to PublishImageCoverContract.IView, so any other view type throws
 * ClassCastException here.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.view.mvp.PublishImageCoverContract;
import com.evmeto.tribe.module.publish.view.presenter.PublishImageCoverPresenter;

/**
 * Holder for the cover row; the row view is the cover view of PublishImageCoverContract.
 */
public class CoverViewHolder extends RecyclerView.ViewHolder {

    public PublishImageCoverContract.IPresenter presenter;

    public CoverViewHolder(View itemView) {
        super(itemView);
        presenter = new PublishImageCoverPresenter((PublishImageCoverContract.IView) itemView);
    }
}
