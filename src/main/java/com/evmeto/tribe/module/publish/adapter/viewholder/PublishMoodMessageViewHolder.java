/*
 * Gives the mood text row a PublishMessagePresenter over the view with id publish_content_message,
 * built once per holder and kept across rebinds. It is built the same way as the message and title
 * holders, and only the field name mPresenter differs. A layout without that id leaves the
 * presenter with a null view.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.view.PublishMessageView;
import com.evmeto.tribe.module.publish.view.mvp.PublishMessageContract;
import com.evmeto.tribe.module.publish.view.presenter.PublishMessagePresenter;

/**
 * Holder for the mood text row: a message view (publish_content_message) driven by its presenter.
 */
public class PublishMoodMessageViewHolder extends RecyclerView.ViewHolder {

    public PublishMessageContract.IPresenter mPresenter;

    public PublishMoodMessageViewHolder(View itemView) {
        super(itemView);
        PublishMessageView messageView = itemView.findViewById(R.id.publish_content_message);
        mPresenter = new PublishMessagePresenter(messageView);
    }
}
