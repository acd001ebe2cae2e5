/*
 * Callback that receives the CommunityFollowUpdateListInfo of a follow click.
 */
package cn.dalroro.gallery.community.item

interface CommunityFollowClickListener {

    fun onFollowClick(info:CommunityFollowUpdateListInfo)
}
