/*
 * Row data read by CommunityClothItem; the default size of 0 tells the item to leave the cell's
 * size as it is.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.university.lib.list.ListInfo

/**
 * One cloth image of a follow-feed dress row; width and height in pixels.
 */
class CommunityClothListInfo : ListInfo() {
    var imageUrl: String? = null
    var width: Int = 0
    var height: Int = 0

    /**
     * Must stay equal to CommunityClothItem.getItemType().
     */
    override var itemType: Int = 1002
}
