/*
 * Carries the wardrobe list shown in the community header row as a ListInfo. getInfoType,
 * setInfoType and the itemType override all read or write the same infoType field. That field
 * starts at 101, the value CommunityWardrobeItem.getItemType returns.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.api.community.WardrobeBean
import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect

/**
 * 社区头部衣柜信息
 */
class CommunityWardrobeInfo(wardrobeList: List<WardrobeBean?>?) : ListInfo() {
    fun getInfoType(): Int {
        return infoType
    }

    fun setInfoType(infoType: Int) {
        this.infoType = infoType
    }

    var wardrobeList: List<WardrobeBean?>? = null

    init {
        this.wardrobeList = wardrobeList
    }

    private var infoType: Int = 101

    override var itemType: Int
        get() = infoType
        set(value) {
            infoType = value
        }

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
