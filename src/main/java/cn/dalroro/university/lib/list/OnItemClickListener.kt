/*
 * view is nullable while viewHolder is not, so implementations have to check view before using it.
 */
package cn.dalroro.university.lib.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Click on a row of a BaseAdapter.
 */
interface OnItemClickListener {
    fun onItemClick(position: Int, view: View?, viewHolder: RecyclerView.ViewHolder)
}
