/*
 * Builds the row for list item type 1002, the default type of PubEmptyListInfo, by inflating the
 * empty-state layout. createViewHolder first offers the call to PatchProxy and uses its result
 * when it reports support. Otherwise it inflates the layout itself. bindViewHolder does nothing
 * because the layout has no data to fill.
 */
package cn.dalroro.usercenter.homepage.pub

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.tribe.module.usercenter.R

class PubEmptyItem : ListItem {
    companion object {
        private val patchRedirect: PatchRedirect? = null
    }

    /**
     * Same value as PubEmptyListInfo's default itemType.
     */
    override fun getItemType(): Int {
        return 1002
    }

    override fun bindViewHolder(
        context: Context?,
        holder: ListViewHolder?,
        position: Int,
        list: MutableList<ListInfo>?
    ) {
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, itemType: Int): ListViewHolder {
        // Passes the call's arguments, their parameter types and the return type to PatchProxy
        // together with this instance and the companion's patchRedirect.
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any?>(context, parent, itemType),
            this,
            patchRedirect,
            false,
            4102,
            arrayOf(Context::class.java, ViewGroup::class.java, Integer.TYPE),
            ListViewHolder::class.java
        )
        if (patchProxy.isSupport) {
            return patchProxy.result as ListViewHolder
        }
        // attachToRoot is false because the list attaches the view itself.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.layout_pub_empty, parent, false)
        return PubEmptyItemViewHolder(inflate)
    }
}
