/*
 * An SVGA view that replays a bundled asset, named by defaultAssetName with Int.MAX_VALUE as the
 * first argument, whenever it is visible after a configuration or visibility change. setStarShown
 * maps a Boolean to VISIBLE or GONE. Changing visibility dispatches onVisibilityChanged, so
 * showing the view restarts the asset through that path. Lookups through findViewById are cached
 * per resource id in a map created on first use.
 */
package com.dranorex.module.gallery.anim

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.svga.view.DYSVGAView

class MusicSVGAView : DYSVGAView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newConfig), this, patchRedirect, false, 444, arrayOf<Class<*>?>(Configuration::class.java), Void.TYPE).isSupport) {
            return
        }
        super.onConfigurationChanged(newConfig)
        // Here visibility is this view's own, not a reported parameter, so a configuration change
        // while the view is hidden does not restart the asset.
        if (visibility == View.VISIBLE) {
            showFromAssetsNew(Int.MAX_VALUE, defaultAssetName)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, patchRedirect, false, 443, arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // This parameter can describe an ancestor, so a parent becoming visible restarts the asset
        // even when setStarShown was not called.
        if (visibility == View.VISIBLE) {
            showFromAssetsNew(Int.MAX_VALUE, defaultAssetName)
        }
    }

    companion object {
        const val defaultAssetName = "gallery_music_star.svga"
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
    var viewCache:HashMap<Int,View?>?=null
    /**
     * The Boolean reaches the proxy as a Byte, 1 for true and 0 for false.
     */
    fun setStarShown(shown: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (shown) 1 else 0).toByte()), this, patchRedirect, false, 445, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        // Setting an unchanged value dispatches no visibility change, so setStarShown(true) on a
        // view that is already visible does not restart the asset. GONE also takes the view out of
        // layout, which INVISIBLE would not.
        visibility = if (shown) View.VISIBLE else View.GONE
    }
    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 447, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
            return
        }
        viewCache?.clear()
    }
    /**
     * On isSupport, the proxy's result is returned as the view and the cache is neither read nor
     * filled.
     */
    fun findCachedView(resId: Int): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resId), this, patchRedirect, false, 446, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }

        if (viewCache == null) {
            viewCache = HashMap<Int,View?>()
        }
        // A null result is stored too, but it reads back as null, so that id is looked up again on
        // the next call.
        var view: View? = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
