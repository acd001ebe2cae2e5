package cn.dalroro.gallery.community.viewmodel

/**
 * A feed page of the community tab was refreshed; nid is its category id. The container then
 * hides the new-content marks of its tabs.
 */
class HideMsgData(val nid: String?)
