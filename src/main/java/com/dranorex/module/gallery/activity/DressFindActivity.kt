/*
 * Hosts a Flutter screen that plays the sheet-out animation when it closes, and keeps a map from
 * view id to view that is built on first lookup. Each method first calls PatchProxy.proxy and
 * returns early when the result's isSupport is set, so the code after that check runs only when it
 * is not.
 */
package com.dranorex.module.gallery.activity

import android.view.View
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.module.home.R
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity

class DressFindActivity : CustomFlutterActivity() {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    override fun finish() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, patchRedirect, false, 563, emptyArray<Class<*>>(), Void.TYPE).isSupport) return

        // finish runs first so that the transition set next applies to this closing; 0 means the
        // activity shown beneath gets no enter animation.
        super.finish()
        overridePendingTransition(
            0,
            R.anim.lib_anim_actionsheet_out
        )
    }

    // Views looked up by id, created on first lookup
    @JvmField
    var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                565,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) return
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        return PatchProxy.proxy(
            arrayOf<Any?>(id),
            this,
            patchRedirect,
            false,
            564,
            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
            View::class.java
        ).run {
            // When the proxy handles the call, its result is returned as the view and the cache is
            // left untouched.
            if (isSupport) return@run result as View?
            if (viewCache == null) {
                viewCache = HashMap()
            }
            var view = viewCache!![id]
            // A miss, or an id cached as null, calls findViewById again and stores the result
            // under id, even when that result is null.
            if (null == view) {
                view = findViewById<View>(id)
                viewCache!!.put(id, view)
            }
            return view
        }
    }
}
