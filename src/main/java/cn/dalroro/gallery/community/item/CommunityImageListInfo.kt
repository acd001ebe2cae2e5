/*
 * Describes one image in a list: its URL, its display size in pixels and an item type that
 * defaults to 1001.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect

class CommunityImageListInfo : ListInfo() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    var imageUrl: String? = null
    var originalWidth: Int = 0
    /**
     * CommunityImageItem uses width and height as pixel sizes only when both are above 0, and
     * leaves the layout's own size otherwise.
     */
    var width: Int = 0
    var height: Int = 0

    override var itemType = 1001
    fun getType(): Int {
        return itemType
    }

    fun setType(type: Int) {
        itemType = type
    }

}
