/*
 * Holds the image view and its rounded frame for an image row. Both are nullable, so a layout
 * missing either id yields null instead of failing when the holder is created.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListViewHolder
import com.dalroro.tribe.view.RCRelativeLayout
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.image.view.DYImageView

class CommunityImageViewHolder(itemView: View) : ListViewHolder(itemView) {
    val imageView: DYImageView? = itemView.findViewById<DYImageView>(R.id.image_view)
    val imageViewLayout: RCRelativeLayout? = itemView.findViewById<RCRelativeLayout>(R.id.image_view_layout)

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
