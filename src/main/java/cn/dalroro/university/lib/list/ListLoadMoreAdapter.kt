/*
 * Calls the subclass's loadMore from binding when the list holds at least 10 entries and the
 * second-to-last position is bound.
 */
package cn.dalroro.university.lib.list

import android.content.Context

abstract class ListLoadMoreAdapter(context: Context?, items: List<ListItem>, data: MutableList<ListInfo>) : ListAdapter(context, items, data) {
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (getData() == null || getData()?.isEmpty() == true) return

        // 至少10条数据时，绑定到倒数第二项就加载更多
        if ((getData()?.size ?: 0) >= 10 && getData()?.size?.minus(2) == position) {
            loadMore()
        }
    }

    abstract fun loadMore()

}
