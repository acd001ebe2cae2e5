package cn.dalroro.gallery.community.item

import cn.dalroro.gallery.community.bean.ClothUpdateBean
import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect

class CommunityFollowUpdateListInfo(var bean: ClothUpdateBean?) : ListInfo() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Defaults to 1, matching CommunityFollowUpdateItem.getItemType().
     */
    private var itemType: Int = 1

    override fun getType(): Int {
        return itemType;
    }

    override fun setType(type: Int) {
        itemType = type
    }
}
