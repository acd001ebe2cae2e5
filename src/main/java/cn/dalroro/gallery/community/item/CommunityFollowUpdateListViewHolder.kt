/*
 * Holds the three views a follow update row binds: the clickable root, the nickname text and the
 * avatar image. All are looked up once when the holder is built.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import android.widget.TextView
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.image.view.DYImageView

class CommunityFollowUpdateListViewHolder(itemView: View) : ListViewHolder(itemView) {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * These properties are non-null, so a layout missing any of these ids throws a
     * NullPointerException when the holder is created.
     */
    val rootLayout: View = itemView.findViewById(R.id.root_layout)
    val nickNameView: TextView = itemView.findViewById(R.id.community_follow_nick_name)
    val avatarView: DYImageView = itemView.findViewById(R.id.community_follow_avatar)
}
