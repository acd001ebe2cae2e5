/*
 * An SVGA view that plays a network animation. It uses playUrl when that holds text and a fixed
 * fallback URL when playUrl is null or empty. The same choice runs in the playUrl setter and, only
 * while the view is visible, on configuration and visibility changes; each path then sets loops to
 * Int.MAX_VALUE. An empty value here never stops playback; it switches to the fallback. Lookups
 * through findViewById are cached per resource id in a map created on first use.
 */
package com.dranorex.module.gallery.anim

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.svga.view.DYSVGAView

class StarSVGAView : DYSVGAView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newConfig), this, patchRedirect, false, 394, arrayOf<Class<*>?>(Configuration::class.java), Void.TYPE).isSupport) {
            return
        }
        super.onConfigurationChanged(newConfig)
        // This checks this view's own visibility, so a configuration change while the view is
        // hidden loads nothing.
        if (visibility == View.VISIBLE) {
            // Null and "" both count as empty, so either one plays the fallback instead of the
            // stored value.
            if (TextUtils.isEmpty(playUrl)) {
                showFromNet("https://cdn.gallery.example/gallery/20210902/200019cf0100ef6ae430eb52a03479ae.svga")
            } else {
                showFromNet(playUrl)
            }
            loops = Int.MAX_VALUE

        }

    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, patchRedirect, false, 393, arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // Unlike the check above, this is the reported value, which can belong to an ancestor
        // passed as changedView.
        if (visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(playUrl)) {
                showFromNet("https://cdn.gallery.example/gallery/20210902/200019cf0100ef6ae430eb52a03479ae.svga")
            } else {
                showFromNet(playUrl)
            }
            // This is set only inside the visible branch, after the load call, so hiding the view
            // leaves loops untouched.
            loops = Int.MAX_VALUE
        }
    }

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
    var playUrl: String? = null
        set(value) {
            // On isSupport the setter returns before storing, so playUrl stays unchanged and
            // nothing is loaded.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, patchRedirect, false, 395, arrayOf<Class<*>?>(String::class.java), Void.TYPE).isSupport) {
                return
            }
            // The setter loads regardless of visibility, so assigning playUrl on a hidden view
            // still calls showFromNet.
            field = value
            // For example, playUrl = "" stores the empty string but starts the fallback animation,
            // so the field and what plays can differ.
            if (TextUtils.isEmpty(value)) {
                showFromNet("https://cdn.gallery.example/gallery/20210902/200019cf0100ef6ae430eb52a03479ae.svga")

            } else {
                showFromNet(value)
            }
            loops = Int.MAX_VALUE

        }
    /**
     * It stays null until the first findCachedView call, which clearViewCache tolerates through
     * its safe call.
     */
    private var viewCache:HashMap<Int,View?>?=null
    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 397, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
            return
        }
        viewCache?.clear()
    }
    fun findCachedView(resId: Int): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resId), this, patchRedirect, false, 396, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }

        if (viewCache == null) {
            viewCache = HashMap<Int,View?>()
        }
        // A stored null reads back like a missing entry, so an id that findViewById cannot resolve
        // is searched again on every call.
        var view: View? = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
