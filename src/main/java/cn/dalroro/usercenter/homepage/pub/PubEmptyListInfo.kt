package cn.dalroro.usercenter.homepage.pub

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect

class PubEmptyListInfo: ListInfo() {

    companion object {
        private val patchRedirect: PatchRedirect? = null
    }

    /**
     * Starts at 1002, the type PubEmptyItem handles. setType can change it.
     */
    private var itemType = 1002
    override fun getType(): Int {
        return itemType

    }

    override fun setType(type: Int) {
        itemType = type
    }
}
