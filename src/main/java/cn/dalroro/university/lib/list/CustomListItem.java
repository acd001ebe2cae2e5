/*
 * An implementation still supplies getItemType, createViewHolder and bindViewHolder;
 * bindCustomViewHolder takes the same arguments as the latter.
 */
package cn.dalroro.university.lib.list;

import android.content.Context;

import java.util.List;

/**
 * A ListItem that ListAdapter.bindCustomItems binds through bindCustomViewHolder instead of
 * bindViewHolder.
 */
public interface CustomListItem extends ListItem {
    void bindCustomViewHolder(Context context, ListViewHolder holder, int position, List<ListInfo> data);
}
