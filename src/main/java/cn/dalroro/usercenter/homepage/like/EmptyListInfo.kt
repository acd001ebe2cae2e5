package cn.dalroro.usercenter.homepage.like

import cn.dalroro.university.lib.list.ListInfo

class EmptyListInfo : ListInfo() {
    /**
     * The default 999 matches the type EmptyItem reports.
     */
    private var itemType: Int = 999

    override fun getType(): Int {
        return itemType
    }

    override fun setType(type: Int) {
        itemType = type
    }
}
