/*
 * Holds the banner row's views, found once when the holder is built: layout, the RCRelativeLayout
 * that CommunityBannerItem rounds, and banner, the ConvenientBanner of ResourceItem pages it fills
 * and starts turning.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListViewHolder
import com.dalroro.tribe.view.RCRelativeLayout
import com.evmeto.lib.huskar.base.PatchRedirect
import com.dranorex.api.home.ResourceItem
import tv.douyu.lib.ui.loopbannner.ConvenientBanner

class CommunityBannerViewHolder(itemView: View) : ListViewHolder(itemView) {

    val layout: RCRelativeLayout = itemView.findViewById(R.id.community_banner_layout)

    val banner: ConvenientBanner<ResourceItem> = itemView.findViewById(R.id.community_banner)

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
