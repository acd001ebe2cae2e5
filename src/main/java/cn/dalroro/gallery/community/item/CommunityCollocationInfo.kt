package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.university.lib.list.ListInfo

/**
 * The collocation (outfit) strip of the square feed.
 */
class CommunityCollocationInfo(val collocationList: List<CollocationBean>?) : ListInfo() {
    /**
     * Must stay equal to CommunityCollocationItem.getItemType().
     */
    override var itemType: Int = 102
}
