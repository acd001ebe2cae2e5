/*
 * Binds liked items to square list cells that open the item's detail view on tap. The list
 * framework calls createViewHolder to inflate the item_like layout into a LikeViewHolder, then
 * calls bindViewHolder with the data list and a position. bindViewHolder fills the holder only
 * when the entry at that position is a LikeListInfo carrying a collocation. Each method first asks
 * PatchProxy and returns its result instead when isSupport is set.
 */
package cn.dalroro.usercenter.homepage.like

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.tribe.module.usercenter.R
import com.dranorex.api.home.IModuleHomeApi

class LikeItem : ListItem {

    /**
     * Passed into every PatchProxy.proxy call in this class.
     */
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Matches the default itemType of LikeListInfo, so this item handles entries of that type.
     */
    override fun getItemType(): Int {
        return 104
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, position: Int): ListViewHolder {
        var proxy=PatchProxy.proxy(arrayOf(context,parent,position), this,patchRedirect,false,4188,arrayOf(Context::class.java,ViewGroup::class.java,Int::class.java),ListViewHolder::class.java)
        if (proxy.isSupport){
            return proxy.result as ListViewHolder
        }
        // attachToRoot is false, so the view is returned unattached with parent only supplying
        // layout params.
        return LikeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_like, parent, false))
    }

    override fun bindViewHolder(
        context: Context?,
        holder: ListViewHolder?,
        i: Int,
        list: MutableList<ListInfo>?
    ) {
        if (PatchProxy.proxy(arrayOf(context,holder,i,list), this,patchRedirect,false,4189,arrayOf(Context::class.java,ListViewHolder::class.java,Int::class.java,MutableList::class.java),Void.TYPE).isSupport){
            return
        }
        // Yields null when list is null; an index outside the list still throws from get.
        val info = if (list != null) list?.get(i) else null
        // Any other holder or data type is left untouched.
        if (holder is LikeViewHolder && info is LikeListInfo) {
            val info = info as LikeListInfo
            // When collocation is null nothing is set, including the click listener.
            if (info.collocation != null) {
                DYImageLoader.getInstance().loadImage(context, holder.likeImage, info.collocation?.cover)
                holder.nameText.text = info.collocation?.name
                holder.likeCountText.text = info.collocation?.upCount
                val params = holder.rootView.layoutParams
                // Width and height use the same formula, making the cell square, and two cells fit
                // across the screen; e.g. a 1080 px screen where 47dp is 141 px gives (1080 - 141)
                // / 2 = 469 px per side.
                params.width = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(47f)) / 2
                params.height = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(47f)) / 2
                // The listener captures this bind's context and info, and each rebind replaces it.
                holder.rootView.setOnClickListener(object : View.OnClickListener {
                    var clickPatchRedirect: PatchRedirect? = null

                    override fun onClick(v: View?) {
                        if (PatchProxy.proxy(arrayOf(v), this,clickPatchRedirect,false,4074,arrayOf(View::class.java),Void.TYPE).isSupport){
                            return
                        }
                        // If the router returns no IModuleHomeApi, the tap does nothing.
                        DYRouter.getInstance().navigation(IModuleHomeApi::class.java)?.showCollocation(
                            context,
                            false,
                            info.collocation
                        )
                    }
                })
            }
        }
    }
}
