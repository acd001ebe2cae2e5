/*
 * Holds one liked collocation as a list entry whose item type defaults to the value LikeItem
 * reports.
 */
package cn.dalroro.usercenter.homepage.like

import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.university.lib.list.ListInfo

import com.evmeto.lib.huskar.base.PatchRedirect

class LikeListInfo : ListInfo() {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    var collocation: CollocationBean? = null

    override var itemType = 104

    fun setType(c: Int) {

        itemType = c
    }

    fun getType(): Int {

        return itemType
    }
}
