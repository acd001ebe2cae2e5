/*
 * Looks up every view that CommunityVideoItem binds once, when the row is created, so binding
 * needs no further findViewById calls. Most fields are nullable and are used with safe calls or
 * passed on to CommunityItemUtil.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListViewHolder

import com.evmeto.lib.image.view.DYImageView

class CommunityVideoListViewHolder constructor(itemView: View) : ListViewHolder(itemView) {
    val avatar: DYImageView? = itemView.findViewById<DYImageView>(R.id.avatar)
    val nickName: TextView? = itemView.findViewById<TextView>(R.id.nick_name)
    val title: TextView? = itemView.findViewById<TextView>(R.id.title)
    val likeText: TextView? = itemView.findViewById<TextView>(R.id.like_text)
    val commentText: TextView? = itemView.findViewById<TextView>(R.id.comment_text)
    val moreLayout: View? = itemView.findViewById<View>(R.id.moreLayout)
    val moreButton: ImageView? = itemView.findViewById<ImageView>(R.id.more)
    val recommendClothLayout: View? = itemView.findViewById<View>(R.id.recommend_cloth_layout)
    val recommendClothName: TextView? = itemView.findViewById<TextView>(R.id.recommend_cloth_name)
    val rootView: View? = itemView.findViewById<View>(R.id.root_view)
    val time: TextView? = itemView.findViewById<TextView>(R.id.time)
    /**
     * loadCover applies !! to this field, so it must be found whenever a cover is loaded.
     */
    val videoCover: DYImageView? = itemView.findViewById(R.id.video_cover)
    /**
     * The play icon and the two transcoding views are typed non-null, and CommunityVideoItem
     * toggles their visibility without null checks.
     */
    val videoCoverPlay: View = itemView.findViewById(R.id.video_cover_play)
    val transcodingBg: View = itemView.findViewById(R.id.transcoding_bg)
    val transcodingText: View = itemView.findViewById(R.id.transcoding_text)
}
