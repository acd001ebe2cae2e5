/*
 * Holds one outfit row: a count label, a link text and a horizontal RecyclerView of thumbnails. On
 * every bind, the owner calls setImageList, setDressCount and bindUserDressClick with the same
 * ClothListBean. setImageList turns each record into a DressImageListInfo that a single
 * DressImageItem renders. It keeps one ListAdapter across binds and swaps that adapter's data
 * rather than replacing the adapter. The link click opens the first record's clothPressId through
 * the home module API.
 */
package cn.dalroro.usercenter.homepage.pub.dress

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.tribe.module.usercenter.R
import com.dranorex.api.home.ClothListBean
import com.dranorex.api.home.IModuleHomeApi

class DressListItemViewHolder(itemView: View) : ListViewHolder(itemView) {

    var dressCount:TextView? = null

    var userDress:TextView? = null

    var userDressList:RecyclerView? = null

    /**
     * Created on the first setImageList call and reused afterwards, so a recycled holder keeps its
     * adapter.
     */
    var adapter: ListAdapter? = null

    init {
        dressCount = itemView.findViewById(R.id.dress_count) as TextView?
        userDress = itemView.findViewById(R.id.user_dress) as TextView?
        userDressList = itemView.findViewById(R.id.user_dress_list) as RecyclerView?
        val itemAnimator = userDressList?.itemAnimator as SimpleItemAnimator?
        itemAnimator?.supportsChangeAnimations = false
        // Change animations are turned off, so updated thumbnails redraw without a cross-fade.
        // With nested scrolling off, the strip does not pass its scrolls to an enclosing scrolling
        // parent.
        userDressList?.isNestedScrollingEnabled = false
    }
     fun setDressCount(clothList:ClothListBean?){
         if (PatchProxy.proxy(arrayOf(clothList), this, patchRedirect,false, 4249, arrayOf(ClothListBean::class.java),Void.TYPE).isSupport){
             return
         }
         // Shows total followed by the suffix, so a total of 12 shows "12个搭配".
         dressCount?.text = "${clothList?.total}个搭配"
     }
    /**
     * 设置穿搭图片列表
     */
    fun setImageList(clothList: ClothListBean?) {
        if (PatchProxy.proxy(arrayOf(clothList), this, patchRedirect,false, 4251, arrayOf(ClothListBean::class.java),Void.TYPE).isSupport){
            return
        }
        val infoList = mutableListOf<ListInfo>()
        val itemList = mutableListOf<ListItem>()
        // Every call creates a new horizontal LinearLayoutManager, which replaces the one from the
        // previous bind.
        val layoutManager = LinearLayoutManager(itemView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        userDressList?.layoutManager = layoutManager
        // The decoration is added only once, because a recycled holder already has it and a second
        // decoration would stack the spacing.
        if (userDressList != null && userDressList?.itemDecorationCount == 0) {
            userDressList?.addItemDecoration(object:RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

                    if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, patchRedirect,false, 4165, arrayOf(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java),Void.TYPE).isSupport){
                        return
                    }
                    super.getItemOffsets(outRect, view, parent, state)
                    // Each thumbnail gets 8dp on its right edge only, so an 80dp thumbnail takes
                    // 88dp of the strip.
                    outRect.set(0, 0, DYDensityUtils.dip2px(8.0f), 0)
                }

            })
        }
        // Each record becomes one 80dp-square info, in record order. Its index is the record's
        // position in the list, and its cover is copied from the record.
        clothList?.records?.withIndex()!!.forEach {
            val i = it.index
            val bean = it.value

            val dressImageListInfo = DressImageListInfo()
            dressImageListInfo.records = bean
            dressImageListInfo.cover = bean.cover
            dressImageListInfo.index = i
            dressImageListInfo.width = DYDensityUtils.dip2px(80.0f)
            dressImageListInfo.height = DYDensityUtils.dip2px(80.0f)
            infoList.add(dressImageListInfo)
        }
        // One DressImageItem renders every thumbnail, and it shares item type 1001 with
        // DressImageListInfo.
        itemList.add(DressImageItem())
        // The first bind builds the adapter from both lists. Later binds replace the items and
        // data on the existing adapter and refresh all rows with notifyDataSetChanged.
        if (adapter == null) {
            adapter = ListAdapter(itemView.context, itemList,infoList)
            userDressList?.adapter = adapter
        } else {
            adapter?.setItems(itemList)
            adapter?.setData(infoList)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 绑定点击事件
     */
    fun bindUserDressClick(clothList: ClothListBean?) {
        if (PatchProxy.proxy(arrayOf(clothList), this, patchRedirect,false, 4250, arrayOf(ClothListBean::class.java),Void.TYPE).isSupport){
            return
        }
        userDress?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (PatchProxy.proxy(arrayOf(view), this, patchRedirect,false, 4241, arrayOf(View::class.java),Void.TYPE).isSupport){
                    return
                }
                // The link always comes from the first record's clothPressId, read at click time
                // from the bean captured at bind.
                val appBizLink = clothList?.records?.get(0)?.clothPressId
                val apiHome = DYRouter.getInstance().navigation(IModuleHomeApi::class.java)
                // A null or empty link, or a missing home module service, makes the click do
                // nothing.
                if (!appBizLink.isNullOrEmpty() && apiHome != null) {
                    apiHome!!.openUrl(userDress!!.context, appBizLink)
                }
            }

        })
    }
    companion object{
        var patchRedirect: PatchRedirect? = null
    }
}
