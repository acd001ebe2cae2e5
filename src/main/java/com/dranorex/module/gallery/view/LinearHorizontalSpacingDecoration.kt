/*
 * A RecyclerView decoration that puts an even gap between neighbouring items of a horizontal list.
 * It leaves no gap before the first item or after the last one.
 */
package com.dranorex.module.gallery.view

import android.graphics.Rect
import android.view.View

import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

/**
 * @description 水平辅助修饰，除头尾外，中间元素两边各留出innerSpacing的一半作为间隔
 */
class LinearHorizontalSpacingDecoration(@Px private val innerSpacing: Int) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, patchRedirect, false, 277, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupport) {
            return
        }
        super.getItemOffsets(outRect, view, parent, state)
        var itemPosition = parent.getChildAdapterPosition(view)
        // Each side between two items gets half the spacing. For innerSpacing 10, neighbours are 5
        // + 5 = 10 apart. Odd values lose one pixel to integer division. A lone item gets 0 on
        // both sides, because it is both first and last.
        outRect.left = if (itemPosition == 0) 0 else innerSpacing / 2
        outRect.right = if (itemPosition == state.itemCount - 1) 0 else innerSpacing / 2
    }

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
