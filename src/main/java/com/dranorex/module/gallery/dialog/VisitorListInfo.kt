package com.dranorex.module.gallery.dialog

import cn.dalroro.university.lib.list.ListInfo
import com.dranorex.api.home.DanmuBean

/**
 * Des: 访客列表条目
 */
class VisitorListInfo(var danmuBean: DanmuBean?, clothPressId: String) : ListInfo() {
    var clothPressId: String = clothPressId

    /**
     * Defaults to 1; the list uses this value as the item's view type unless it is set otherwise.
     */
    override var itemType = 1
}
