/*
 * Renders one recommended feed post inside a list: user, hot count, text, like and comment counts,
 * an image pager with a page indicator, a clothing link, and a click-through to the detail page.
 * The list calls createViewHolder and then bindViewHolder. Binding fills the holder's views
 * through CommunityItemUtil, builds or updates the pager adapter and then opens the detail route
 * on a row click. The page the user last settled on is written back into the bound
 * CommunityRecommendInfo.imageIndex, so a rebind restores it. Each method first asks PatchProxy
 * and returns its result when isSupport is set.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.dalroro.tribe.view.RCRelativeLayout
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils
import com.dranorex.sdk.flutter.FlutterPageManager

class CommunityRecommendItem(private val originType: String?, private val title: String?) : ListItem {
    /**
     * Every page callback this item instance has registered, across all its bindings, so that a
     * later bind can detach them from the pager before adding a new one.
     */
    val pageChangeCallbacks = ArrayList<ViewPager2.OnPageChangeCallback>()
    private fun countImages(bean: DetailInfoBean): Int {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(bean),
            this,
            patchRedirect,
            false,
            1479,
            arrayOf<Class<*>>(DetailInfoBean::class.java),
            Int::class.java
        )
        if (patchProxyResult.isSupport) return (patchProxyResult.result as Int)
        // Example: content with mixType values "1", "2", "2" gives 2.
        var num = 0
        // mixType "2" marks an entry shown in the image pager
        bean.mixInfo?.content?.forEach {
            if (it.mixType == "2") {
                num++
            }
        }
        return num
    }

    private fun isSameImageList(
        list: List<CommunityRecommendImageInfo>,
        list1: List<CommunityRecommendImageInfo>
    ): Boolean {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(list, list1), this, patchRedirect, false, 1477,
            arrayOf<Class<*>>(List::class.java, List::class.java), Boolean::class.java
        )
        if (patchProxyResult.isSupport) return (patchProxyResult.result as Boolean)
        // Lists of different length never match, so the inner search only runs for equal sizes.
        if (list.size != list1.size) {
            return false
        }

        // Order is ignored: each image of list only has to appear somewhere in list1, so [a, b]
        // and [b, a] count as the same.
        list.forEach { info ->
            var hasSameData = false
            list1.forEach {
                if (info.image == it.image) {
                    hasSameData = true
                }
            }

            // 只要有一条不同的，就不一样
            if (!hasSameData) {
                return false
            }
        }

        return true
    }

    private fun setPageIndicator(view: TextView?, info: CommunityRecommendInfo) {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(view, info), this, patchRedirect, false, 1478,
            arrayOf<Class<*>>(TextView::class.java, CommunityRecommendInfo::class.java),
            Void.TYPE
        )
        if (patchProxyResult.isSupport) return
        val count = countImages(info.detailInfo)
        // A post with zero or one pager image hides the label.
        if (count <= 1) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            // imageIndex is zero-based, so index 0 of 3 images shows "1/3".
            view?.text = "${info.imageIndex + 1}/${count}"
        }
    }

    private fun bindImagePager(
        view: TextView?,
        pager: ViewPager2?,
        layout: RCRelativeLayout?,
        info: CommunityRecommendInfo,
        position: Int,
        otherTypeSize: Int
    ) {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                view,
                pager,
                layout,
                info,
                Integer.valueOf(position),
                Integer.valueOf(otherTypeSize)
            ), this, patchRedirect, false, 1476, arrayOf<Class<*>>(
                TextView::class.java,
                ViewPager2::class.java,
                RCRelativeLayout::class.java,
                CommunityRecommendInfo::class.java,
                Int::class.java,
                Int::class.java
            ), Void.TYPE
        )
        if (patchProxyResult.isSupport) return
        // Only mixType "2" entries become pager pages, the same filter countImages uses, so the
        // label total matches the page count.
        val urls = ArrayList<CommunityRecommendImageInfo>()
        info.detailInfo.mixInfo?.content?.forEach {
            if (it.mixType == "2") {
                urls.add(
                    CommunityRecommendImageInfo(
                        it.value,
                        info.detailInfo.contentId,
                        info.detailInfo.ownerInfo.uid,
                        info.detailInfo.contentType,
                        info.detailInfo.recDotType,
                        position
                    )
                )
            }
        }

        layout?.radius = DYDensityUtils.dpToPx(8f)
        // A recycled pager keeps its adapter, which is updated in place; a fresh pager gets a new
        // adapter holding originType, title and otherTypeSize from this first bind.
        if (pager?.adapter != null) {
            if (pager?.adapter is CommunityRecommendImageAdapter) {
                val adapter = pager?.adapter as CommunityRecommendImageAdapter

                // 数据源不一致，需要重置
                if (!isSameImageList(adapter.data, urls) || info.imageIndex == 0) {
                    (pager?.adapter as CommunityRecommendImageAdapter).data = urls
                    pager?.adapter?.notifyDataSetChanged()
                    // Passing false jumps straight to the stored page without a scroll animation.
                    pager?.setCurrentItem(info.imageIndex, false)
                }
            }
        } else {
            pager?.adapter =
                CommunityRecommendImageAdapter(urls, originType, title, otherTypeSize)
        }
        // Detaching earlier callbacks keeps a recycled pager from writing its page into the
        // previously bound info.
        pageChangeCallbacks.forEach {
            pager?.unregisterOnPageChangeCallback(it)
        }
        val callback = object : ViewPager2.OnPageChangeCallback() {
            var patchRedirect: PatchRedirect? = null

            // The argument is the scroll state despite its name. State 0 is
            // ViewPager2.SCROLL_STATE_IDLE, so the index is saved only once a swipe has settled.
            override fun onPageScrollStateChanged(position: Int) {
                val patchProxyResult = PatchProxy.proxy(
                    arrayOf<Any?>(Integer.valueOf(position)),
                    this,
                    patchRedirect,
                    false,
                    1376,
                    arrayOf<Class<*>>(Int::class.java),
                    Void.TYPE
                )
                if (patchProxyResult.isSupport) return
                super.onPageScrollStateChanged(position)
                if (position == 0) {
                    pager?.apply {
                        // Saving currentItem into the shared info lets a later bind restore this
                        // page and the label.
                        info.imageIndex = this.currentItem
                        setPageIndicator(view, info)
                    }
                }
            }
        }
        pageChangeCallbacks.add(callback)
        pager?.registerOnPageChangeCallback(callback)
    }

    override fun getItemType(): Int {
        // The list uses this value to route rows of this item to createViewHolder.
        return 103
    }

    override fun createViewHolder(context: Context?, group: ViewGroup?, viewType: Int): ListViewHolder {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(context, group, Integer.valueOf(viewType)), this, patchRedirect, false, 1474,
            arrayOf<Class<*>>(
                Context::class.java,
                ViewGroup::class.java,
                Int::class.java
            ), ListViewHolder::class.java
        )
        if (patchProxyResult.isSupport) return (patchProxyResult.result as ListViewHolder)
        val view =
            LayoutInflater.from(context).inflate(R.layout.community_item_recommend, group, false)
        // The holder looks up all child views once; bindViewHolder only accepts this holder type.
        return CommunityRecommendViewHolder(view)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, list: MutableList<ListInfo?>?) {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(context, holder, Integer.valueOf(position), list), this, patchRedirect, false, 1475,
            arrayOf<Class<*>>(Context::class.java, ListViewHolder::class.java, Int::class.java, MutableList::class.java),
            Void.TYPE
        )
        if (patchProxyResult.isSupport) return
        val info = if (list == null) null else list[position];
        // A null list, another holder type or another info type leaves the row unbound.
        if (list == null || holder !is CommunityRecommendViewHolder || info !is CommunityRecommendInfo) {
            return
        }
        // number of entries in front of the first feed card
        var otherTypeSize = 0;
        // Example: [banner, header, recommend, …] gives 2. The loop always stops, at the latest at
        // the bound CommunityRecommendInfo.
        for (it in list) {
            if (it is CommunityRecommendInfo || it is CommunityVideoListInfo || it is CommunityMoodListInfo) {
                break;
            }
            otherTypeSize++;
        }

        CommunityItemUtil.updateUser(holder.avatarView, holder.nickNameView, info.detailInfo)
        CommunityItemUtil.updateHotCount(holder.timeView, info.detailInfo, info.isHomePage)
        CommunityItemUtil.updateContent(holder.titleView, info.detailInfo)
        CommunityItemUtil.updateLike(
            holder.likeText,
            info.detailInfo,
            this.title,
            position,
            otherTypeSize
        )
        CommunityItemUtil.updateComment(holder.commentText, info.detailInfo, position, originType, this.title, otherTypeSize)
        // The indicator is set from the stored imageIndex before the pager is bound, so it is
        // right even when the pager is not reset.
        setPageIndicator(holder.imageLabel, info)
        CommunityItemUtil.updateMore(holder.moreLayout, holder.moreIcon, info.detailInfo)
        bindImagePager(
            holder.imageLabel,
            holder.imagePager,
            holder.imagePagerLayout,
            info,
            position,
            otherTypeSize
        )

        CommunityItemUtil.updateCloth(holder.clothLayout,holder.clothName,info.detailInfo)
        // The listener is replaced on every bind, so it always reports the current info and
        // position.
        holder.rootView?.setOnClickListener(object : View.OnClickListener {
            var patchRedirect: PatchRedirect? = null
            override fun onClick(view: View?) {
                val patchProxyResult = PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    this,
                    patchRedirect,
                    false,
                    1596,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                )
                if (patchProxyResult.isSupport) return
                val map: MutableMap<String, String> = HashMap()

                // The two branches report to different CommunityDot events. The literal compared
                // here selects the personal note click, which does not send title or recDotType.
                if (originType == "动态") {
                    CommunityDot.reportMyNoteClick(
                        info.detailInfo.contentId,info.detailInfo.ownerInfo.uid,(position+1-otherTypeSize).toString(),info.detailInfo.contentType
                    )
                }else{
                    CommunityDot.reportNoteClick(
                        title,
                        info.detailInfo.contentId,
                        (position+1-otherTypeSize).toString(),
                        info.detailInfo.contentType,
                        info.detailInfo.recDotType
                    )
                }
                map["contentId"] = info.detailInfo.contentId
                map["contentType"] = info.detailInfo.contentType
                // The detail page receives only contentId and contentType.
                FlutterPageManager.openPageWithParams(context, "/feed/detail", map)
            }

        })
    }

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
