/*
 * Ends a list with a caller-owned TextView. Every footer holder wraps that single view and binding
 * does nothing, so the caller changes the footer by editing the view itself.
 */
package cn.dalroro.university.lib.list.business

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder

/**
 * Footer row of a list: shows the given view for the FooterInfo at the end of the data.
 */
class FooterItem(private val footerView: TextView) : ListItem {

    companion object {
        /**
         * -1 lies outside the positive types the other rows here use, such as 1002 and 102.
         */
        const val ITEM_TYPE = -1
    }

    override fun getItemType(): Int = ITEM_TYPE

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        // The same view serves every footer holder, so it leaves a recycled holder's parent first.
        (footerView.parent as? ViewGroup)?.removeView(footerView)
        return ListViewHolder(footerView)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, data: MutableList<ListInfo>?) {
    }
}
