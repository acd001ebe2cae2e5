/*
 * Draws divider lines between RecyclerView children, using the theme's listDivider drawable, and
 * reserves matching space after each item. The constructor reads the drawable and then validates
 * the orientation through setOrientation. getItemOffsets adds the drawable's intrinsic height
 * below each item, or its intrinsic width to the right, and onDraw dispatches to drawVertical or
 * drawHorizontal, which paint into that space for each laid-out child except the last. Every
 * method except the getter and setOrientationUnchecked first calls PatchProxy.proxy and returns
 * early when it reports isSupport.
 */
package com.evmeto.tribe.module.publish.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

import kotlin.math.roundToInt

/**
 * 类描述：RecyclerView分隔线，最后一个Item之后不绘制
 */
open class PublishDividerItemDecoration @JvmOverloads constructor(
    context: Context,
    orientation: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Scratch rectangle reused for each child's decorated bounds so drawing allocates nothing per
     * child; it is overwritten on every draw pass.
     */
    val tempRect = Rect()

    /**
     * Null when the theme defines no listDivider drawable; onDraw then draws nothing and
     * getItemOffsets reserves no space.
     */
    private var divider: Drawable? = null
    /**
     * Only compared against VERTICAL, so any other value, including one from
     * setOrientationUnchecked, is treated as horizontal.
     */
    private var orientation = 0

    init {
        // Index 0 is the only entry in ATTRS, android.R.attr.listDivider; recycle releases the
        // TypedArray, so it must come after the read.
        context.obtainStyledAttributes(ATTRS).apply {
            divider = this.getDrawable(0)
            recycle()
        }
        // Goes through the validating setter, so a value other than LinearLayout.HORIZONTAL or
        // VERTICAL throws IllegalArgumentException; if the proxy check returns early, orientation
        // stays 0, the HORIZONTAL value.
        setOrientation(orientation)
    }

    /**
     * 获取方向
     */
    fun getOrientation() = orientation

    /**
     * 设置方向，不做校验
     */
    fun setOrientationUnchecked(orientation: Int) {
        // Bypasses both the range check and the proxy check.
        this.orientation = orientation
    }

    /**
     * 设置方向，只接受HORIZONTAL或VERTICAL
     */
    fun setOrientation(orientation: Int) {
        if (PatchProxy.proxy(
                arrayOf(orientation),
                this@PublishDividerItemDecoration,
                patchRedirect,
                false,
                4769,
                arrayOf(Int::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        val valid = orientation == HORIZONTAL || orientation == VERTICAL
        // require throws IllegalArgumentException with this message; LinearLayout.HORIZONTAL is 0
        // and VERTICAL is 1.
        require(valid) { "Invalid orientation. It should be either HORIZONTAL or VERTICAL" }
        this.orientation = orientation
    }

    /**
     * 设置Divider样式
     */
    fun setDivider(drawable: Drawable) {
        if (PatchProxy.proxy(
                arrayOf(drawable),
                this@PublishDividerItemDecoration,
                patchRedirect,
                false,
                4770,
                arrayOf(Drawable::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // Takes effect on the next offset and draw pass; this method requests no invalidation
        // itself.
        divider = drawable
    }

    /**
     * 绘制纵向Divider
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        if (PatchProxy.proxy(
                arrayOf(canvas, parent),
                this@PublishDividerItemDecoration,
                patchRedirect,
                false,
                4772,
                arrayOf(Canvas::class.java, RecyclerView::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // save and restore bracket the clip so it does not carry over into later drawing on the
        // same canvas.
        canvas.save()

        val left: Int
        val right: Int

        // With clipToPadding the line spans only the padded width and drawing is clipped to the
        // padded area; otherwise it spans the full parent width unclipped.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left,
                parent.paddingTop,
                right, parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            // Skips the last laid-out child, so no line follows it; with zero or one child nothing
            // is drawn. The index is among attached children, not the adapter position.
            if (i == childCount - 1) break
            val child = parent.getChildAt(i)

            parent.getDecoratedBoundsWithMargins(child, tempRect)
            // Adding translationY lets the line follow the item while it animates. Example:
            // decorated bottom 300, translationY 0.4 rounds to 0, intrinsic height 2 gives bounds
            // from 298 to 300.
            val bottom = tempRect.bottom + child.translationY.roundToInt()
            val top = bottom - divider!!.intrinsicHeight
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(canvas)
        }

        canvas.restore()
    }

    /**
     * 绘制横向Divider
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        if (PatchProxy.proxy(
                arrayOf(canvas, parent),
                this@PublishDividerItemDecoration,
                patchRedirect,
                false,
                4773,
                arrayOf(Canvas::class.java, RecyclerView::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        canvas.save()

        val top: Int
        val bottom: Int

        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft,
                top,
                parent.width - parent.paddingRight,
                bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            if (i == childCount - 1) break
            val child = parent.getChildAt(i)

            // onDraw returns before reaching here when layoutManager is null.
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, tempRect)
            // Example: decorated right 480 with intrinsic width 4 gives a line from x 476 to 480
            // across the full top-to-bottom span.
            val right = tempRect.right + child.translationX.roundToInt()
            val left = right - divider!!.intrinsicWidth
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(canvas)
        }

        canvas.restore()
    }

    // 覆写OffsetItem
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        if (PatchProxy.proxy(
                arrayOf(outRect, view, parent, state),
                this@PublishDividerItemDecoration,
                patchRedirect,
                false,
                4774,
                arrayOf(
                    Rect::class.java, View::class.java,
                    RecyclerView::class.java, RecyclerView.State::class.java
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // Read once for the null check; the later divider!! accesses depend on the field still
        // being set.
        val d = divider
        if (null == d) {
            outRect.set(0, 0, 0, 0)
            return
        }

        // Every item, the last included, gets this inset, so space is reserved after the last item
        // even though no line is drawn there.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider!!.intrinsicWidth, 0)
        }

    }

    // 绘制分隔线
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(
                arrayOf(c, parent, state),
                this@PublishDividerItemDecoration,
                patchRedirect,
                false,
                4771,
                arrayOf(
                    Canvas::class.java,
                    RecyclerView::class.java,
                    RecyclerView.State::class.java
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // Without a layout manager or a drawable, nothing is drawn.
        if (parent.layoutManager == null || divider == null) {
            return
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    companion object {

        private const val TAG = "PublishDividerItemDecoration"

        // 水平方向
        private const val HORIZONTAL = LinearLayout.HORIZONTAL

        // 垂直方向
        private const val VERTICAL = LinearLayout.VERTICAL

        private val ATTRS = intArrayOf(android.R.attr.listDivider)

        /**
         * Null by default; passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
