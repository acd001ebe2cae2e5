/*
 * Provides a parallax style for ScrollParallaxImageView that forces center-crop scaling and shifts
 * the canvas upward while drawing, in proportion to the vertical translation it is given. prepare
 * sets the scale type that draw later checks for, so draw does nothing on a view whose scale type
 * was changed afterwards. The style keeps no per-view state, and reset is empty.
 */
package com.dalroro.tribe.view.scrollparallax

import android.graphics.Canvas
import android.widget.ImageView

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.utils.DYWindowUtils

class VerticalMovingStyle : ScrollParallaxImageView.ParallaxStyle {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null

        /**
         * Upward shift in pixels reached when translationY equals the screen height; translationY
         * 900 on an 1800 px screen gives 180 px.
         */
        private const val ZOOM_RATIO = 360f
    }

    override fun prepare(view: ScrollParallaxImageView?) {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(view), this, patchRedirect, false,
                6819, arrayOf<Class<*>>(ScrollParallaxImageView::class.java), Void.TYPE)
        if (result.isSupport) {
            return
        }
        if (view == null) {
            return
        }
        view.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun draw(view: ScrollParallaxImageView?, canvas: Canvas?, translationX: Int, translationY: Int) {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(view, canvas, translationX, translationY),
                this, patchRedirect, false, 6820,
                arrayOf<Class<*>>(ScrollParallaxImageView::class.java, Canvas::class.java,
                        Integer.TYPE, Integer.TYPE), Void.TYPE)
        if (result.isSupport) {
            return
        }
        if (view == null) {
            return
        }
        if (view.scaleType != ImageView.ScaleType.CENTER_CROP) {
//            当前只针对centerCrop
            return
        }
        // The shift is linear. With translationY 100 and DYWindowUtils.getScreenHeight() 1800, the canvas moves
        // up 100 * 360 / 1800 = 20 px. The math is done in Double so small ratios are not cut to
        // zero.
        val screenHeight = DYWindowUtils.getScreenHeight()
        // Zero or negative translationY leaves the canvas untouched, so this style only moves the
        // image up, never down.
        if (translationY > 0) {
            //按比例上移画布
            val offsetY = -(translationY.toDouble() * ZOOM_RATIO / screenHeight)
            // Only drawing done on this canvas after the call is shifted.
            canvas?.translate(0f, offsetY.toFloat())
        }
    }

    override fun reset(view: ScrollParallaxImageView?) {
    }

}
