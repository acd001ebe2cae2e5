/*
 * Renders the user's outfit row. createViewHolder inflates the row layout into a
 * DressListItemViewHolder. bindViewHolder hands the DressListInfo's ClothListBean to the holder,
 * which fills the thumbnail strip, the count text and the link click. Both methods return early
 * when PatchProxy reports isSupport.
 */
package cn.dalroro.usercenter.homepage.pub.dress

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.tribe.module.usercenter.R

class DressListItem : ListItem {

    override fun createViewHolder(context: Context?, group: ViewGroup?, i: Int): ListViewHolder {
        val patch = PatchProxy.proxy(arrayOf(context, group, i), this, patchRedirect, false, 4200, arrayOf(Context::class.java, ViewGroup::class.java, Int::class.javaPrimitiveType),ListViewHolder::class.java)
        if (patch.isSupport){
            return patch.result as ListViewHolder
        }

        val view = LayoutInflater.from(context).inflate(R.layout.layout_user_dress_list, group, false)
        return DressListItemViewHolder(view)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, i: Int, data: MutableList<ListInfo>?) {
        if (PatchProxy.proxy(arrayOf(context, holder, i, data), this, patchRedirect,false, 4201, arrayOf(Context::class.java, ListViewHolder::class.java, Int::class.javaPrimitiveType, List::class.java),Void.TYPE).isSupport){
            return
        }
        // A null data list, or an info of another type, fails the check and leaves the holder
        // unbound.
        val itemInfo = data?.get(i)
        if (holder is DressListItemViewHolder && itemInfo is DressListInfo) {
            // All three calls receive the same bean. setImageList runs first and builds the nested
            // adapter or refreshes the existing one.
            holder.setImageList(itemInfo.clothList)
            holder.setDressCount(itemInfo.clothList)
            holder.bindUserDressClick(itemInfo.clothList)
        }
    }

    override fun getItemType(): Int {
        return 1001
    }
    companion object{
        var patchRedirect: PatchRedirect? = null
    }
}
