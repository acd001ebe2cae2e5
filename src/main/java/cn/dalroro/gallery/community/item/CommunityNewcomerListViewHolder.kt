/*
 * Holds only its item view; declares no fields or binding logic.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommunityNewcomerListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
