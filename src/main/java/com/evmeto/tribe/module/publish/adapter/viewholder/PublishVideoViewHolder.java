/*
 * Gives the video row one PublishVideoPresenter, created with the holder and kept while it is
 * recycled. Callers reach it through the IPresenter contract type. The item view itself must be a
 * PublishVideoRecyclerView, or the cast throws ClassCastException.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.view.PublishVideoRecyclerView;
import com.evmeto.tribe.module.publish.view.mvp.PublishVideoContract;
import com.evmeto.tribe.module.publish.view.presenter.PublishVideoPresenter;

/**
 * Holder for the video row; the row view is a PublishVideoRecyclerView.
 */
public class PublishVideoViewHolder extends RecyclerView.ViewHolder {

    public PublishVideoContract.IPresenter presenter;

    public PublishVideoViewHolder(View itemView) {
        super(itemView);
        presenter = new PublishVideoPresenter((PublishVideoRecyclerView) itemView);
    }
}
