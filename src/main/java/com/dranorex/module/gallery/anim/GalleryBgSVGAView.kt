/*
 * An SVGA view that restarts a bundled asset each time it is reported visible. onVisibilityChanged
 * calls showFromAssetsNew with Int.MAX_VALUE and defaultAssetName when the reported visibility is
 * VISIBLE. For any other value it adds nothing to the base class behaviour. Lookups through
 * findViewById are cached per resource id in a map created on first use.
 */
package com.dranorex.module.gallery.anim

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.svga.view.DYSVGAView

/**
 * 跟随页面展示和隐藏播放的SVGA
 */
class GalleryBgSVGAView : DYSVGAView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, patchRedirect, false, 540, arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // The reported value may come from an ancestor passed as changedView, so showing a parent
        // also restarts the asset, even if it was already playing.
        if (visibility == View.VISIBLE) {
            showFromAssetsNew(Int.MAX_VALUE, defaultAssetName)
        }
    }

    companion object {
        /**
         * The asset name passed to showFromAssetsNew. Because it is a compile-time constant, both
         * Kotlin and Java callers can read it without an instance.
         */
        const val defaultAssetName = "gallery_bg_new.svga"
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
    var viewCache:HashMap<Int,View?>?=null
    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 542, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
            return
        }
        viewCache?.clear()
    }
    fun findCachedView(resId: Int): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resId), this, patchRedirect, false, 541, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }

        // The map is built on the first lookup, and clearViewCache has nothing to clear before
        // that.
        if (viewCache == null) {
            viewCache = HashMap<Int,View?>()
        }
        // A stored null reads back like a missing entry, so ids that findViewById cannot resolve
        // are searched again each call.
        var view: View? = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
