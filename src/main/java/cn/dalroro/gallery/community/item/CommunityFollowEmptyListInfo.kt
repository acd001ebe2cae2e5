/*
 * Data-free entry marking the empty-state row with item type 2.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.university.lib.list.ListInfo

class CommunityFollowEmptyListInfo() : ListInfo() {
    override var itemType: Int = 2
}
