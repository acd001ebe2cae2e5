/*
 * List item for type 999 that shows an empty plain View and binds nothing. It pairs with
 * EmptyListInfo, whose default type is also 999.
 */
package cn.dalroro.usercenter.homepage.like

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder

class EmptyItem : ListItem {
    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        return ListViewHolder(View(context))
    }

    override fun getItemType(): Int {
        return 999
    }

    /**
     * Left empty because the bare View has no content to fill.
     */
    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, list: MutableList<ListInfo>?) {
    }
}
