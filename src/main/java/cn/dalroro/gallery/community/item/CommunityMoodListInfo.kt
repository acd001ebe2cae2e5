/*
 * Data entry for a mood card: one DetailInfoBean plus a homePage flag, item type 105.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.university.lib.list.ListInfo

class CommunityMoodListInfo(
    val detailInfoBean: DetailInfoBean,
    var homePage: Boolean = false
) : ListInfo() {
    override var itemType: Int = 105
}
