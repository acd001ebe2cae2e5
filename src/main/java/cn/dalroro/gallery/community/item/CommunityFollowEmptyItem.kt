/*
 * Renders the followed-feed empty-state row: it inflates the empty layout, binds nothing and
 * reports item type 2, matching CommunityFollowEmptyListInfo.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder

class CommunityFollowEmptyItem : ListItem {

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.community_follow_empty_item, parent, false)
        return CommunityFollowEmptyListViewHolder(view)
    }

    /**
     * The layout is static, so binding does nothing.
     */
    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, items: MutableList<ListInfo>?) {

    }

    override fun getItemType(): Int {
        return 2
    }
}
