/*
 * Resizes an activity's content view to the visible part of the window whenever the keyboard shows
 * or hides. attach() takes the first child of android.R.id.content and builds the helper, whose
 * global-layout listener calls resizeContent() on every layout pass.
 */
package com.evmeto.tribe.lib.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Keeps inputs above the soft keyboard where the window does not resize for it (full-screen or
 * translucent status bar): while the keyboard is up, the content view ends at the top of the
 * keyboard; when it goes down, the content view gets its own height back.
 */
class SoftHideKeyBoardUtil private constructor(private val content: View) {

    private val layoutParams: ViewGroup.LayoutParams = content.layoutParams
    /**
     * Taken once at construction, e.g. MATCH_PARENT, and restored when the keyboard goes down.
     */
    private val originalHeight = layoutParams.height
    private var usableHeightPrevious = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { resizeContent() }
    }

    private fun resizeContent() {
        val frame = Rect()
        content.getWindowVisibleDisplayFrame(frame)
        val usableHeight = frame.bottom - frame.top
        // requestLayout() starts another layout pass; returning while the visible height is
        // unchanged keeps that pass from resizing again.
        if (usableHeight == usableHeightPrevious) {
            return
        }
        usableHeightPrevious = usableHeight
        val rootHeight = content.rootView.height
        // The keyboard is taken to be up when it covers more than a quarter of the window.
        if (rootHeight - frame.bottom > rootHeight / 4) {
            val location = IntArray(2)
            content.getLocationOnScreen(location)
            // Example: window 1920 high and keyboard top at 1100, so 820 > 480; with the view's
            // top at 75, its height becomes 1025.
            layoutParams.height = frame.bottom - location[1]
        } else {
            layoutParams.height = originalHeight
        }
        content.requestLayout()
    }

    companion object {

        /**
         * Call after setContentView.
         */
        @JvmStatic
        fun attach(activity: Activity) {
            // Returns without doing anything when the content frame or its first child is missing.
            val content = activity.findViewById<FrameLayout>(android.R.id.content)?.getChildAt(0) ?: return
            SoftHideKeyBoardUtil(content)
        }
    }
}
