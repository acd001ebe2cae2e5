/*
 * Looks up the row's views once by id: the cross-fading title and tips texts, their two tap
 * targets and the horizontal collocation list.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListViewHolder

class CommunityCollocationViewHolder(itemView: View) : ListViewHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.collocation_title)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.collocation_recycler_view)
    val tips: TextView = itemView.findViewById(R.id.collocation_tips)
    /**
     * Plain Views; the item shows one tap target and hides the other.
     */
    val clickTitle: View = itemView.findViewById(R.id.collocation_click_title)
    val clickTips: View = itemView.findViewById(R.id.collocation_click_tips)
}
