package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.university.lib.list.ListInfo

class CommunityVideoListInfo(val detailInfoBean: DetailInfoBean, var homePage: Boolean = false) :
    ListInfo() {

    /**
     * The default 104 matches CommunityVideoItem.getItemType. setType can override it.
     */
    private var itemType = 104
    override fun getType(): Int {
        return itemType
    }

    override fun setType(type: Int) {
        this.itemType = type

    }
}
