/*
 * Wraps a DetailInfoBean as a feed entry for CommunityVideoItem; homePage goes to the hot-count
 * update, and itemType defaults to 104.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.university.lib.list.ListInfo

class CommunityVideoListInfo(val detailInfoBean: DetailInfoBean, var homePage: Boolean = false) :
    ListInfo() {

    override var itemType = 104
    fun getType(): Int {
        return itemType
    }

    fun setType(type: Int) {
        this.itemType = type

    }
}
