/*
 * Shows the history tags as a list of tag items, marks the ones found in the selected list, and
 * passes taps to a listener. Both lists are the caller's own objects, stored by reference and
 * never changed here. After the caller changes either list, it must call this adapter's notify
 * methods. The selected state is worked out again on every bind with List.contains, so it depends
 * on PublishTagBean's equals.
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
 * Recently used tags; the ones in the selected list show as selected.
 */
public class PublishTagHistoryListAdapter extends RecyclerView.Adapter<PublishTagHistoryListAdapter.TagHolder> {

    /**
     * Only read here; null means no row shows as selected.
     */
    private final List<PublishTagBean> selectedTags;
    private final List<PublishTagBean> historyTags;
    /**
     * Null until setItemClickListener is called, and taps are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(PublishTagBean bean);
    }

    public PublishTagHistoryListAdapter(List<PublishTagBean> selectedTags, List<PublishTagBean> historyTags) {
        this.selectedTags = selectedTags;
        this.historyTags = historyTags;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_selected_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        final PublishTagBean bean = historyTags.get(position);
        holder.tagTitle.setText(bean.tagName);
        holder.tagTitle.setSelected(selectedTags != null && selectedTags.contains(bean));
        // A new click listener is set on every bind so that a recycled holder reports its current
        // bean, not the one from its earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null history list counts as empty, so onBindViewHolder is never asked for a row.
        return historyTags == null ? 0 : historyTags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView tagTitle;

        TagHolder(View itemView) {
            super(itemView);
            tagTitle = itemView.findViewById(R.id.tag_title);
        }
    }
}
