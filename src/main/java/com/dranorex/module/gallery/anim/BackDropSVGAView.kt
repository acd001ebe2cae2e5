/*
 * An SVGA view whose content is a network file chosen through playUrl. If playUrl is null or
 * empty, it calls stopAnimation(true); otherwise it passes the value to showFromNet. The same
 * decision runs again in the setter, on configuration changes and on every visibility change. Each
 * of those paths then sets loops to Int.MAX_VALUE, so playUrl is the only state they share. A map
 * created on first use caches findViewById results by resource id.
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

class BackDropSVGAView : DYSVGAView {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var playUrl: String? = null
        set(value) {
            // When PatchProxy.proxy reports isSupport, the setter returns before storing anything,
            // so playUrl keeps its old value and nothing is loaded or stopped.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, patchRedirect, false, 270, arrayOf<Class<*>?>(String::class.java), Void.TYPE).isSupport) {
                return
            }
            field = value
            // TextUtils.isEmpty is true for both null and "", so either one stops playback instead
            // of starting a download.
            if (TextUtils.isEmpty(value)) {
                stopAnimation(true)
            } else {
                showFromNet(value)
            }
            // This runs after both branches, so loops is Int.MAX_VALUE even after the animation
            // was stopped.
            loops = Int.MAX_VALUE
        }
    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newConfig), this, patchRedirect, false, 269, arrayOf<Class<*>?>(Configuration::class.java), Void.TYPE).isSupport) {
            return
        }
        super.onConfigurationChanged(newConfig)
        // This reads the stored field, so a configuration change replays whatever the setter last
        // accepted.
        if (TextUtils.isEmpty(playUrl)) {
            stopAnimation(true)
        } else {
            showFromNet(playUrl)
        }
        loops = Int.MAX_VALUE
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, patchRedirect, false, 268, arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // This branch runs for every reported visibility, not only VISIBLE, so hiding the view or
        // an ancestor while playUrl has text still calls showFromNet again.
        if (TextUtils.isEmpty(playUrl)) {
            stopAnimation(true)
        } else {
            showFromNet(playUrl)
        }
        loops = Int.MAX_VALUE
    }

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
    /**
     * It stays null until the first findCachedView call, and clearViewCache does nothing while it
     * is null.
     */
    var viewCache:HashMap<Int,View?>?=null
    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 272, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
            return
        }
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
    fun findCachedView(resId: Int): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resId), this, patchRedirect, false, 271, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }

        if (viewCache == null) {
            viewCache = HashMap<Int,View?>()
        }
        // A null from findViewById is stored too, but it reads back as null, so that id is
        // searched again on the next call.
        var view: View? = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
