/*
 * List entry holding the banner resources; itemType 106 matches CommunityBannerItem.getItemType,
 * which pairs this data with that item.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect
import com.dranorex.api.home.ResourceItem

class CommunityBannerInfo(val items: List<ResourceItem>) : ListInfo() {

    override var itemType: Int = 106

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
