/*
 * Holds one outfit thumbnail's data: its cover URL, its index in the row, its target pixel size,
 * and the record that a click opens.
 */
package cn.dalroro.usercenter.homepage.pub.dress

import com.evmeto.lib.huskar.base.PatchRedirect
import cn.dalroro.university.lib.list.ListInfo
import com.dranorex.api.home.Records

class DressImageListInfo : ListInfo() {

     override var itemType = 1001

     var cover: String? = null

     var index = 0

     var width = 0

     var height = 0

     var records: Records? = null
    companion object{var patchRedirect: PatchRedirect? = null}
}
