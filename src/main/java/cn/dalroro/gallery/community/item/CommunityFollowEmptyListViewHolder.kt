/*
 * Holds the row view for an empty follow list; it adds no fields or binding of its own beyond the
 * inherited holder.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect

class CommunityFollowEmptyListViewHolder(itemView: View) : ListViewHolder(itemView) {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
