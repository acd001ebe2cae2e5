/*
 * An image view that fades itself in when it becomes visible and fades out when it is hidden. Each
 * constructor builds the same two alpha animations: 0.1 to 1 over 250 ms for showing, and 1 to 0.1
 * over 150 ms for hiding. onVisibilityChanged picks one of them. Lookups through findViewById are
 * cached per resource id in a map created on first use.
 */
package com.dranorex.module.gallery.anim

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.image.view.DYImageView

class CoatBowAnimView : DYImageView {

    constructor(context: Context) : super(context) {
        // Kotlin runs the null initializers declared below before any secondary constructor body,
        // so these assignments are what leave the animations set.
        showAnimation = AlphaAnimation(0.1f, 1f)
        showAnimation?.duration = 250L
        hideAnimation = AlphaAnimation(1f, 0.1f)
        hideAnimation?.duration = 150L
    }

    /**
     * These are public and mutable, so a caller may replace them or set them to null;
     * startAnimation gets whatever they hold when visibility changes.
     */
    var showAnimation: AlphaAnimation? = null
    var hideAnimation: AlphaAnimation? = null

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, patchRedirect, false, 356, arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // Here visibility is the reported value, which may belong to an ancestor passed as
        // changedView.
        if (visibility == View.VISIBLE) {
            startAnimation(showAnimation)
        }else if (getVisibility()!=visibility){
            startAnimation(hideAnimation)
        }
    }
    /**
     * This repeats the same animation setup as the first constructor, because secondary
     * constructors here share no common init block.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        showAnimation = AlphaAnimation(0.1f, 1f)
        showAnimation?.duration = 250L
        hideAnimation = AlphaAnimation(1f, 0.1f)
        hideAnimation?.duration = 150L
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        showAnimation = AlphaAnimation(0.1f, 1f)
        showAnimation?.duration = 250L
        hideAnimation = AlphaAnimation(1f, 0.1f)
        hideAnimation?.duration = 150L
    }
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
    private var viewCache:HashMap<Int,View?>?=null
    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 358, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
            return
        }
        viewCache?.clear()
    }
    fun findCachedView(resId: Int): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resId), this, patchRedirect, false, 357, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }

        if (viewCache == null) {
            viewCache = HashMap<Int,View?>()
        }
        var view: View? = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
