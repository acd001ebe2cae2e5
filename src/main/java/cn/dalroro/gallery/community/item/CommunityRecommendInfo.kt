package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect

/**
 * List entry wrapping a detail bean. imageIndex and isHomePage are stored as given.
 */
class CommunityRecommendInfo(
    detailInfoBean: DetailInfoBean,
    imageIndex: Int = 0,
    isHomePage: Boolean = false
) : ListInfo() {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    var imageIndex = imageIndex
    val detailInfo = detailInfoBean
    var isHomePage = isHomePage
    /**
     * The default item type is 103. setting itemType overwrites it, and reading it returns the
     * current value.
     */
    var listType = 103

    override var itemType: Int
        get() = listType
        set(value) {
            listType = value
        }

}
