/*
 * Looks up the five views that CommunityWardrobeItem binds for the wardrobe header row: the title
 * and tips texts, their click targets and the child wardrobe list. The lookups run once in the
 * constructor, and the fields are reused on every bind.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect

/**
 * 社区详情头部衣柜，列表ViewHolder
 */
class CommunityWardrobeViewHolder(itemView: View) : ListViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById<TextView>(R.id.wardrobe_title)
    val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.wardrobe_recycler_view)
    val tipsView: TextView = itemView.findViewById<TextView>(R.id.wardrobe_tips)
    val clickTitleView: View = itemView.findViewById(R.id.wardrobe_click_title)
    val clickTipsView: View = itemView.findViewById(R.id.wardrobe_click_tips)

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
