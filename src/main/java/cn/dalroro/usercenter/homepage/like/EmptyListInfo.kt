/*
 * List entry whose item type defaults to 999, matching EmptyItem. setType can change it.
 */
package cn.dalroro.usercenter.homepage.like

import cn.dalroro.university.lib.list.ListInfo

class EmptyListInfo : ListInfo() {
    override var itemType: Int = 999

    fun getType(): Int {
        return itemType
    }

    fun setType(type: Int) {
        itemType = type
    }
}
