/*
 * Wraps one ClothListBean as the list entry for the outfit row, and DressListItem passes clothList
 * to its holder unchanged.
 */
package cn.dalroro.usercenter.homepage.pub.dress

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect
import com.dranorex.api.home.ClothListBean

class DressListInfo (val clothList:ClothListBean?) : ListInfo() {

    override var itemType = 1001
    companion object{
        var patchRedirect: PatchRedirect? = null
    }
}
