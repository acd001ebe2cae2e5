/*
 * Caches the child views of one recommend row, found once by id when the holder is built, so each
 * bind only updates them. Every field is nullable because itemView may be null and a lookup may
 * find nothing, so callers reach them through safe calls.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListViewHolder
import com.dalroro.tribe.view.RCRelativeLayout
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.image.view.DYImageView

class CommunityRecommendViewHolder(itemView: View?) : ListViewHolder(itemView) {
    val avatarView = itemView?.findViewById<DYImageView>(R.id.avatar)
    val nickNameView = itemView?.findViewById<TextView>(R.id.nick_name)
    val titleView = itemView?.findViewById<TextView>(R.id.title)
    /**
     * The pager's adapter stays attached across rebinds and is updated in place, not recreated.
     */
    val imagePager = itemView?.findViewById<ViewPager2>(R.id.image_view_pager)
    /**
     * Wraps the pager; binding sets its corner radius to 8dp.
     */
    val imagePagerLayout = itemView?.findViewById<RCRelativeLayout>(R.id.image_view_pager_layout)
    /**
     * Shows the "current/total" image indicator, hidden for one image or none.
     */
    val imageLabel = itemView?.findViewById<TextView>(R.id.image_label)
    val likeText = itemView?.findViewById<TextView>(R.id.like_text)
    val commentText = itemView?.findViewById<TextView>(R.id.comment_text)
    val moreLayout = itemView?.findViewById<View>(R.id.moreLayout)
    val moreIcon = itemView?.findViewById<ImageView>(R.id.more)

    val clothLayout = itemView?.findViewById<View>(R.id.recommend_cloth_layout)
    val clothName = itemView?.findViewById<TextView>(R.id.recommend_cloth_name)

    /**
     * The row click listener is attached here, not to itemView.
     */
    val rootView = itemView?.findViewById<View>(R.id.root_view)
    val timeView = itemView?.findViewById<TextView>(R.id.time)
    companion object{
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
