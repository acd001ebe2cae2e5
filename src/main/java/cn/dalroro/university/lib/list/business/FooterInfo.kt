/*
 * Its default itemType is taken from FooterItem.ITEM_TYPE rather than repeated as a number.
 */
package cn.dalroro.university.lib.list.business

import cn.dalroro.university.lib.list.ListInfo

/**
 * Data of the footer row drawn by FooterItem.
 */
class FooterInfo : ListInfo() {
    override var itemType: Int = FooterItem.ITEM_TYPE
}
