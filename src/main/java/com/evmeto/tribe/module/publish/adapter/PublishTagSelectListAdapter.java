/*
 * Shows the tags the user has chosen, each drawn in the selected state, and reports a tap as a
 * request to drop that tag. The list belongs to the caller and is read by reference. The caller,
 * in its ItemCancelClick handler, must remove the tag and then call a notify method on this
 * adapter. It inflates the same item layout as the history and search adapters.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.List;

/**
 * The selected tags; tapping one takes it out.
 */
public class PublishTagSelectListAdapter extends RecyclerView.Adapter<PublishTagSelectListAdapter.TagHolder> {

    /**
     * Null is allowed and counts as no tags.
     */
    private final List<PublishTagBean> selectedTags;
    private ItemCancelClick itemCancelClick;

    public interface ItemCancelClick {
        void onItemCancel(PublishTagBean bean);
    }

    public PublishTagSelectListAdapter(List<PublishTagBean> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public void setItemCancelClick(ItemCancelClick itemCancelClick) {
        this.itemCancelClick = itemCancelClick;
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_selected_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        final PublishTagBean bean = selectedTags.get(position);
        holder.tagTitle.setText(bean.tagName);
        // Every row here is a chosen tag, so every row is selected. The state is still set on each
        // bind because holders are recycled.
        holder.tagTitle.setSelected(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, and the adapter never removes the tag
                // itself.
                if (itemCancelClick != null) {
                    itemCancelClick.onItemCancel(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedTags == null ? 0 : selectedTags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView tagTitle;

        TagHolder(View itemView) {
            super(itemView);
            tagTitle = itemView.findViewById(R.id.tag_title);
        }
    }
}
