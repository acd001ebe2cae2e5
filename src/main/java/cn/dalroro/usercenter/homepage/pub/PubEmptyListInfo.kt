/*
 * List entry for an empty-state row; itemType defaults to 1002, and getType and setType read and
 * overwrite it.
 */
package cn.dalroro.usercenter.homepage.pub

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect

class PubEmptyListInfo: ListInfo() {

    companion object {
        private val patchRedirect: PatchRedirect? = null
    }

    override var itemType = 1002
    fun getType(): Int {
        return itemType

    }

    fun setType(type: Int) {
        itemType = type
    }
}
