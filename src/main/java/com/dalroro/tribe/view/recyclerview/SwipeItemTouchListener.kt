/*
 * Keeps a RecyclerView's ancestors from intercepting touches that land on an item containing a
 * visible nested RecyclerView. On each intercept check, onInterceptTouchEvent asks
 * findTouchedChild for the item under the touch. findTouchedChild uses findRecyclerChild to search
 * that item's view tree. The listener then tests the raw touch point against the item's on-screen
 * rectangle and passes the outcome to requestDisallowInterceptTouchEvent. The listener never
 * consumes events itself, and visibleRect is scratch state that each check overwrites.
 */
package com.dalroro.tribe.view.recyclerview

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult

class SwipeItemTouchListener : RecyclerView.OnItemTouchListener {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Refilled by getGlobalVisibleRect on each intercept check, so it holds screen coordinates
     * that can be compared with rawX and rawY.
     */
    private var visibleRect: Rect = Rect()

    /**
     * Depth-first search, in child order, for the first visible RecyclerView, starting with view
     * itself; null or a non-ViewGroup yields null, and an invisible RecyclerView is not returned
     * but its children are still searched.
     */
    private fun findRecyclerChild(view: View?): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(view), this, patchRedirect,
                false, 6671, arrayOf<Class<*>>(View::class.java),
                View::class.java)
        // When the proxy reports isSupport, its result replaces the body below, as in the other
        // guarded methods.
        if (result.isSupport) {
            return result.result as View?
        }
        if (view !is ViewGroup) {
            return null
        } else {
            if (view is RecyclerView && view.visibility == View.VISIBLE) {
                return view;
            }
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                val target = findRecyclerChild(child)
                if (target != null) {
                    return target
                }
            }
        }

        return null
    }

    private fun findTouchedChild(view: RecyclerView, ev: MotionEvent): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(view, ev), this, patchRedirect,
                false, 6670, arrayOf<Class<*>>(RecyclerView::class.java,
                MotionEvent::class.java), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }
        // Returns the item itself, not the nested RecyclerView found inside it, so the caller
        // measures the whole item's bounds.
        val child = view.findChildViewUnder(ev.x, ev.y)
        if (child != null) {
            findRecyclerChild(child)?.let {
                return child
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(rv, e),
                this, patchRedirect, false, 6668,
                arrayOf<Class<*>>(RecyclerView::class.java, MotionEvent::class.java), Boolean::class.java)
        if (result.isSupport) {
            return result.result as Boolean
        }
        // 找到rv上被点击的view
        val touchChild = findTouchedChild(rv, e)
        // 是否禁止父view拦截touch事件
        var disallowIntercept: Boolean
        if (touchChild != null) {
            // 触摸点在含可见RecyclerView的子view内时 父view不能拦截
            touchChild.getGlobalVisibleRect(visibleRect)
            // Strict comparisons treat the edges as outside: with left 0 and right 500, rawX 500
            // gives false and lets ancestors intercept again.
            disallowIntercept = e.rawX > visibleRect.left &&
                    e.rawX < visibleRect.right &&
                    e.rawY > visibleRect.top &&
                    e.rawY < visibleRect.bottom
        } else {
            disallowIntercept = false
        }
        // Sent on every intercept check, so a touch outside such an item clears an earlier
        // disallow.
        rv.requestDisallowInterceptTouchEvent(disallowIntercept)
        // Returning false leaves the gesture with rv and its children; this listener only changes
        // what ancestors may intercept.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(rv, e),
                this, patchRedirect, false, 6669,
                arrayOf<Class<*>>(RecyclerView::class.java, MotionEvent::class.java), Void.TYPE)
        if (result.isSupport) {
            return
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

}
