/*
 * Carries one ClothUpdateBean for a follow update row, with an item type that defaults to 1 and
 * can be changed.
 */
package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.community.bean.ClothUpdateBean
import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect

class CommunityFollowUpdateListInfo(var bean: ClothUpdateBean?) : ListInfo() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    override var itemType: Int = 1

    /**
     * getType and setType read and write the same itemType property.
     */
    fun getType(): Int {
        return itemType;
    }

    fun setType(type: Int) {
        itemType = type
    }
}
