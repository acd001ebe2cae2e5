/*
 * bindViewHolder gets the whole data list and a position rather than a single row. The
 * implementations here either fetch their row with getOrNull and a type check or ignore it, as
 * FooterItem does.
 */
package cn.dalroro.university.lib.list;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * One kind of row of a ListAdapter: it creates the holders for its view type and binds the rows
 * whose ListInfo has that type. ListAdapter offers every holder to every item, so bindViewHolder
 * must skip positions of other types.
 */
public interface ListItem {
    int getItemType();

    ListViewHolder createViewHolder(Context context, ViewGroup parent, int viewType);

    void bindViewHolder(Context context, ListViewHolder holder, int position, List<ListInfo> data);
}
