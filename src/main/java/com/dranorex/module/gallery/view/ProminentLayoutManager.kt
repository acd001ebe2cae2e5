package com.dranorex.module.gallery.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.module.home.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * scaleDownBy defaults to one less than the factor actually passed, so the defaults give 2f and
 * 1f, and the farthest children shrink to scale 0.
 */
class ProminentLayoutManager constructor(
        context: Context,
        private val minScaleDistanceFactor: Float = 2f,
        private val scaleDownBy: Float = minScaleDistanceFactor - 1
) : LinearLayoutManager(context, HORIZONTAL, false) {

    private val carouselSpacing = context.resources.getDimensionPixelSize(
            R.dimen.carousel_spacing)



    private fun updateChildScale() {

        // When the patch proxy reports support, the patched code runs instead and the whole body
        // is skipped. The same applies to every method here.
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 412, arrayOf<Class<*>>(), Void.TYPE).isSupport) {

        } else {

            val leftBound = width / 2.0f

            // Distance at which scaling stops growing. For example, width = 1000 gives leftBound
            // 500 and minScaleDistance 1000.
            val minScaleDistance = minScaleDistanceFactor.let { leftBound*it }

            var isSelectedHasFound = false

            //translation carried over to the next child when a child right of the center shrinks
            var pendingOffset = 0f

            for (i in 0 until childCount) {

                val container = getChildAt(i)!!
                val imageView = container.findViewById<View>(R.id.scale_area)
                val coatLine = container.findViewById<View>(R.id.coat_line)
                //get the center position of this image
                val centerX = (container.left + container.right) / 2.0f
                //distance from center to window center
                val xDistanceFromWindowCenter = abs(centerX - leftBound)
                // Only the first child within half its width plus spacing is activated. Later
                // children that also qualify stay inactive.
                if (xDistanceFromWindowCenter < container.width / 2 + carouselSpacing && !isSelectedHasFound) {
                    container.isActivated = true
                    isSelectedHasFound = true
                } else container.isActivated = false
                // Capped at 1, so children at distance minScaleDistance or farther get the smallest
                // scale.
                val scaleRatio = (xDistanceFromWindowCenter / minScaleDistance).coerceAtMost(1.0f)

                // With defaults, distance 250 and minScaleDistance 1000 give ratio 0.25 and scale 0.75.
                val scale = 1.0f - scaleRatio * scaleDownBy
                imageView.scaleX = scale
                imageView.scaleY = scale
                // Half the width lost to scaling, signed to move the child toward leftBound. Width
                // 200 at scale 0.75 gives ±25.
                val offset = (container.width * if (centerX > leftBound) -1 else 1).toFloat() * (1 - scale) / 2
                container.translationX = pendingOffset + offset


                //keep the coat line centered over the scaled area
                coatLine.x = imageView.x + imageView.width / 2
                // The default pivot is the center, so the scaled top edge moves down by this
                // amount.
                coatLine.y = imageView.height * (1 - scale) / 2


                // Children left of leftBound push the previous child twice as far, closing the gap
                // on that side.
                if (offset > 0 && i >= 1) {//left
                    val brotherView = getChildAt(i - 1)!!.findViewById<View>(R.id.scale_area)
                    val brotherCoatLine = getChildAt(i - 1)!!.findViewById<View>(R.id.coat_line)
                    getChildAt(i - 1)!!.translationX += 2 * offset
                    //re-center the previous coat line after its parent moved
                    brotherCoatLine.x = brotherView.x + brotherView.width / 2
                    pendingOffset = 0f
                } else if (offset < 0) {//right
                    // Overwrites rather than adds, so only the previous child's shift carries to
                    // the next one.
                    pendingOffset = 2 * offset
                } else {
                    //middle
                    pendingOffset = 0f
                }
            }
        }
    }


    override fun onLayoutCompleted(state: RecyclerView.State?) {

        if (PatchProxy.proxy(arrayOf<Any?>(state), this, patchRedirect, false, 410, arrayOf<Class<*>>(
                        RecyclerView.State::class.java), Void.TYPE).isSupport) {
        } else {
            // super runs first so child positions are final before they are scaled.
            super.onLayoutCompleted(state)
            updateChildScale()
        }
    }


    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {

        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(state), this, patchRedirect, false, 413,
                        arrayOf<Class<*>>(RecyclerView.State::class.java), Int::class.java)
        return if (result.isSupport) {
            result.result as Int
        } else {
            // Extra room so children beyond the visible edge are laid out and scaled before they
            // scroll in.
            return (width * minScaleDistanceFactor).roundToInt()
        }
    }


    companion object {

        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler,
            state: RecyclerView.State): Int {

        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(dx, recycler, state), this, patchRedirect, false,
                        411, arrayOf<Class<*>>(Int::class.java,
                        RecyclerView.Recycler::class.java,
                        RecyclerView.State::class.java), Int::class.java)
        return if (result.isSupport) {
            result.result as Int
        } else {

            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            // Rescaling happens only when orientation is HORIZONTAL (0). Otherwise children keep their last scale
            // until the next layout completes.
            if (orientation == HORIZONTAL) {
                updateChildScale()
            }
            return scrolled
        }
    }
}
