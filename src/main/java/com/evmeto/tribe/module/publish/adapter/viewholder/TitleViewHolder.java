/*
 * Gives the title row its own PublishMessagePresenter, so title input uses the same view type as
 * message input. The presenter is built once per holder over the view with id
 * publish_content_message. A layout without that id hands the presenter a null view.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.view.PublishMessageView;
import com.evmeto.tribe.module.publish.view.mvp.PublishMessageContract;
import com.evmeto.tribe.module.publish.view.presenter.PublishMessagePresenter;

/**
 * Holder for the title row: a message view (publish_content_message) driven by its presenter.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    public PublishMessageContract.IPresenter presenter;

    public TitleViewHolder(View itemView) {
        super(itemView);
        PublishMessageView messageView = itemView.findViewById(R.id.publish_content_message);
        presenter = new PublishMessagePresenter(messageView);
    }
}
