/*
 * Supplies the list row type for visitors, which inflates visitor_list_item into a
 * VisitorViewHolder and binds one VisitorListInfo to it. Each overridden method first asks
 * PatchProxy.proxy, and when it reports isSupport the proxied outcome is used in place of the
 * normal body.
 */
package com.dranorex.module.gallery.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.module.home.R

class VisitorItem(var clickListener: View.OnClickListener?, var isHomePage: Boolean) : ListItem {

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        val patchRedirect = patchRedirect
        // The number and class array describe this call to PatchProxy; a supported proxy result is
        // returned as the holder instead of inflating one.
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(context, parent, viewType), this, patchRedirect, false, 440, arrayOf(Context::class.java, ViewGroup::class.java, java.lang.Integer.TYPE), ListViewHolder::class.java)
        if (proxy.isSupport) {
            val result = proxy.result
            return result as ListViewHolder
        }
        return VisitorViewHolder(LayoutInflater.from(context).inflate(R.layout.visitor_list_item, parent, false))
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, items: List<ListInfo>?) {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(context, holder, Integer.valueOf(position), items), this, patchRedirect, false, 441, arrayOf(Context::class.java, ListViewHolder::class.java, Integer.TYPE, List::class.java), Void.TYPE)
        if (!proxy.isSupport) {
            // The row's data is looked up by position in the adapter's shared list.
            val item = items?.get(position)
            // Rows whose data or holder is of another type are left unbound.
            if (item is VisitorListInfo && holder is VisitorViewHolder) {
                holder.bindInfo(item, clickListener, isHomePage)
            }
        }
    }

    override fun getItemType(): Int {
        return com.dranorex.module.gallery.dialog.itemType
    }

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
