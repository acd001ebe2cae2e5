/*
 * Carries one outfit bean for the followed-feed list, tagged with item type 3.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.university.lib.list.ListInfo

class CommunityFollowDressListInfo(var collocation: CollocationBean?) : ListInfo() {
    override var itemType: Int = 3
}
