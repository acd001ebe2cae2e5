/*
 * Gives the category row one PublishCatePresenter, made in the constructor and kept while the
 * holder is recycled. The item view itself must be a PublishCateView, or the cast throws
 * ClassCastException. getPresenter returns the same object as mPresenter.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.view.PublishCateView;
import com.evmeto.tribe.module.publish.view.mvp.IPublishCatePresenter;
import com.evmeto.tribe.module.publish.view.presenter.PublishCatePresenter;

/**
 * Holder for the category row; the row view is a PublishCateView.
 */
public class PublishCateViewHolder extends RecyclerView.ViewHolder {

    public IPublishCatePresenter mPresenter;

    public PublishCateViewHolder(View itemView) {
        super(itemView);
        mPresenter = new PublishCatePresenter((PublishCateView) itemView);
    }

    public IPublishCatePresenter getPresenter() {
        return mPresenter;
    }
}
