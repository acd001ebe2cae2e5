/*
 * Holds the avatar, name and hot-count views of a wardrobe row, which
 * CommunityWardrobeChildAdapter fills with a WardrobeBean's avatar, nickname and formatted hot
 * value.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.gallery.community.R

import com.evmeto.lib.image.view.DYImageView

class CommunityWardrobeChildViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val avatar: DYImageView = itemView.findViewById<DYImageView>(R.id.wardrobe_avatar)
    val name: TextView = itemView.findViewById<TextView>(R.id.wardrobe_name)
    val hot: TextView = itemView.findViewById<TextView>(R.id.wardrobe_hot)
}
