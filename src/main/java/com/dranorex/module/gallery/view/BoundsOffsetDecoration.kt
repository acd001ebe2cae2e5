/*
 * Insets the first item on the left and the last item on the right by half the leftover width. For
 * example, a 1080-pixel list with 600-pixel items gives 240 on each end. The item width is read
 * from layoutParams, so it must be an exact pixel size.
 */
package com.dranorex.module.gallery.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BoundsOffsetDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        val itemWidth = view.layoutParams.width
        // 首尾两项留出边距，使其能居中显示
        val itemSpace = (parent.width - itemWidth) / 2
        if (pos == 0) {
            outRect.left = itemSpace
        } else if (pos == state.itemCount - 1) {
            outRect.right = itemSpace
        }
    }
}
