/*
 * Both are open, so each row class overrides itemType with its own default, as FooterInfo does.
 */
package cn.dalroro.university.lib.list

/**
 * Data of one row of a ListAdapter. itemType picks the ListItem whose getItemType() is equal;
 * spanSize is the number of grid columns the row takes.
 */
abstract class ListInfo {
    open var itemType: Int = 0
    open var spanSize: Int = 1
}
