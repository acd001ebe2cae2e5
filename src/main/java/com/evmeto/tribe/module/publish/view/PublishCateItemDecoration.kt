/*
 * Spaces the horizontal category row by giving each item a right offset of 12 dp, converted to
 * pixels, and no other margin.
 */
package com.evmeto.tribe.module.publish.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils

class PublishCateItemDecoration : RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, patchRedirect, false, 4986, arrayOf(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupport) {
            return
        }
        super.getItemOffsets(outRect, view, parent, state)
        // set overwrites whatever super wrote, so only the right edge gets space, and the last
        // item also carries 12 dp of trailing space.
        outRect.set(0, 0, DYDensityUtils.dip2px(12f), 0)
    }
}
