/*
 * Renders a CommunityBannerInfo row as a turning banner. createViewHolder inflates the banner
 * layout into a CommunityBannerViewHolder, and bindViewHolder rounds its corners, hides the page
 * dots, fills it with one BannerViewHolder page per resource and starts it turning. Exposure is
 * reported at most once per resource id, tracked by a companion list shared by every instance.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils

/**
 * Sets up the banner only once per holder, so later binds of the same holder, even with new data,
 * leave it unchanged.
 */
class CommunityBannerItem(private val title: String?) : ListItem {

    // The holder whose banner was set up; a new holder is set up on its first bind
    private var boundHolder: ListViewHolder? = null

    companion object {
        var patchRedirect: PatchRedirect? = null

        // Resource ids whose exposure has already been reported
        private val reportedIds = arrayListOf<String>()
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, itemType: Int): ListViewHolder {
        var patchProxy = PatchProxy.proxy(arrayOf<Any?>(context, parent, itemType), this, patchRedirect, false, 1622, arrayOf<Class<*>>(Context::class.java, ViewGroup::class.java, Int::class.java), ListViewHolder::class.java)
        if (patchProxy.isSupport) return patchProxy.result as ListViewHolder
        val view = LayoutInflater.from(context)
                .inflate(R.layout.community_item_banner, parent, false)
        return CommunityBannerViewHolder(view)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, dataList: MutableList<ListInfo>?) {
        var patchProxy = PatchProxy.proxy(arrayOf<Any?>(context, holder, position, dataList), this, patchRedirect, false, 1623, arrayOf<Class<*>>(Context::class.java, ListViewHolder::class.java, Int::class.java, MutableList::class.java), Void.TYPE)
        if (patchProxy.isSupport) return
        // A null dataList gives null here, which fails the type check below and skips the bind.
        val bannerInfo = dataList?.get(position)
        // Checked by identity, and only the last set-up holder is remembered, so a holder that
        // gets bound again after a different one is set up once more.
        if (holder is CommunityBannerViewHolder && bannerInfo is CommunityBannerInfo && holder !== boundHolder) {
            boundHolder = holder
            holder.layout.setRadius(DYDensityUtils.dp2px(8f));
            holder.banner.setPointViewVisible(false)
            holder.banner.setScrollDuration(1000)
            // items must hold at least one entry: an empty list takes the else branch and throws
            // on items[0]. With one page, its exposure is reported right away, and with several
            // pages, each is reported as the banner turns to it.
            if (bannerInfo.items.size > 1) {
                holder.banner.setPageChangeListener {
                    if (PatchProxy.proxy(arrayOf<Any?>(it), this, patchRedirect, false, 1508, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupport) return@setPageChangeListener
                    // it is the index of the page now shown, used directly into bannerInfo.items.
                    val id = bannerInfo.items[it].resourceId
                    if (!reportedIds.contains(id)) {
                        reportedIds.add(id)
                        CommunityDot.reportActivityBannerExpose(title, id)
                    }
                }
                holder.banner.setPageIndicator(IntArray(bannerInfo.items.size))
            } else {
                if (!reportedIds.contains(bannerInfo.items[0].resourceId)) {
                    reportedIds.add(bannerInfo.items[0].resourceId)
                    CommunityDot.reportActivityBannerExpose(title, bannerInfo.items[0].resourceId)
                }
            }
            // Each page gets a new BannerViewHolder carrying the title used in its click reports.
            holder.banner.setPages({ BannerViewHolder(title) }, bannerInfo.items)
            holder.banner.startTurning(3000)
        }
    }

    override fun getItemType(): Int {
        return 106
    }
}
