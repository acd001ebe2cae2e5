/*
 * Lists tag search results and colours the searched keyword inside each tag name. Unlike the
 * history and selected adapters, it keeps its own copy of the results. setData replaces that copy
 * together with the keyword, clearData empties it, and both then redraw the whole list. On bind
 * the name is wrapped in a SpannableString and the first match of the keyword gets a colour span.
 * Taps pass the row's bean to the ItemClickClick listener.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag search results, with the searched keyword marked in each name.
 */
public class PublishTagSearchListAdapter extends RecyclerView.Adapter<PublishTagSearchListAdapter.TagHolder> {

    /**
     * Same value as BlockStyleUtils.BLOCK_COLOR, so search keywords and category blocks share one
     * colour.
     */
    public static final int KEYWORD_COLOR = Color.parseColor("#FF5D8C");

    /**
     * The adapter's own list: later changes to a list passed to the constructor or to setData do
     * not reach it.
     */
    private final List<PublishTagBean> results = new ArrayList<>();
    /**
     * Never null, because setData turns a null keyword into an empty one, and an empty keyword
     * turns highlighting off.
     */
    private String keyword = "";
    private ItemClickClick itemClickClick;

    public interface ItemClickClick {
        void onItemClick(PublishTagBean bean);
    }

    public PublishTagSearchListAdapter(List<PublishTagBean> results) {
        if (results != null) {
            this.results.addAll(results);
        }
    }

    public void setData(List<PublishTagBean> data, String keyword) {
        results.clear();
        if (data != null) {
            results.addAll(data);
        }
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    /**
     * Leaves the keyword as it is; the next setData call sets it again along with the new rows.
     */
    public void clearData() {
        results.clear();
        notifyDataSetChanged();
    }

    public void setItemClickClick(ItemClickClick itemClickClick) {
        this.itemClickClick = itemClickClick;
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_selected_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        final PublishTagBean bean = results.get(position);
        // A null tag name shows as empty text, because SpannableString cannot wrap null.
        String name = bean.tagName == null ? "" : bean.tagName;
        SpannableString text = new SpannableString(name);
        // An empty keyword is skipped, because indexOf would return 0 for it. Otherwise the
        // case-sensitive indexOf finds only the first match: keyword "ca" in "cat cake" colours
        // characters 0 to 2 and leaves "ca" in "cake" plain.
        int start = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
        if (start >= 0) {
            // The end index is start plus the keyword length, which always stays inside the name
            // because indexOf found the whole keyword there.
            text.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tagTitle.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickClick != null) {
                    itemClickClick.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView tagTitle;

        TagHolder(View itemView) {
            super(itemView);
            tagTitle = itemView.findViewById(R.id.tag_title);
        }
    }
}
