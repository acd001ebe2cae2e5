/*
 * Shows the tags chosen for a post as a RecyclerView list, one text row per PublishTagBean, with
 * each row showing its tagName. The adapter keeps a reference to the caller's list, and setTags
 * swaps that reference and redraws every row. Each overridden method first calls PatchProxy.proxy;
 * when that call reports isSupport, the method returns the proxied result and skips its own body.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.List;

/**
 * 选中列表
 */
public class PublishTagSelectedListAdapter extends RecyclerView.Adapter {
    /**
     * This redirect is passed to every PatchProxy.proxy call in the class, and nothing in the
     * class assigns it.
     */
    public static PatchRedirect patchRedirect;

    /**
     * May be null; getItemCount counts null as zero rows, so onBindViewHolder is never called on a
     * null list.
     */
    public List<PublishTagBean> tags;

    public PublishTagSelectedListAdapter(List<PublishTagBean> list) {
        this.tags = list;
    }

    /**
     * Replaces the whole list and redraws with notifyDataSetChanged, so no per-item animation
     * runs. Passing null empties the view.
     */
    public void setTags(List<PublishTagBean> tags) {
        if (PatchProxy.proxy(new Object[]{tags}, this, patchRedirect, false, 4782, new Class[]{List.class}, Void.TYPE).isSupport) {
            return;
        }
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchRedirect patchRedirect2 = patchRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect2, false, 4783, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (!proxyResult.isSupport) {
            // Inflates with attachToRoot false, so RecyclerView attaches the row itself while the
            // row still gets layout params from the parent.
            return new TagViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publish_selected_tag_item, viewGroup, false));
        }
        return (RecyclerView.ViewHolder) proxyResult.result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // i is always below getItemCount, so tags.get(i) stays in range. The cast holds because
        // onCreateViewHolder only builds TagViewHolder.
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, patchRedirect, false, 4784, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        ((TagViewHolder)viewHolder).bindTag(tags.get(i));
    }

    @Override
    public int getItemCount() {
        PatchRedirect patchRedirect2 = patchRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect2, false, 4785, new Class[0], Integer.TYPE);
        if (!proxyResult.isSupport) {
            // For example, a null or empty list gives 0, and a list of three tags gives 3.
            return (tags == null || tags.size() == 0) ? 0 : tags.size();
        }
        return ((Integer) proxyResult.result).intValue();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public static PatchRedirect patchRedirect;

        public TextView tagTitle;
        public TagViewHolder(View view) {
            super(view);
            // The title view is looked up once per holder, so each bind only sets text.
            tagTitle = view.findViewById(R.id.tag_title);
        }

        public void bindTag(PublishTagBean item) {
            if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 5176, new Class[]{PublishTagBean.class}, Void.TYPE).isSupport) {
                return;
            }
            tagTitle.setText(item.tagName);
        }
    }    

}
