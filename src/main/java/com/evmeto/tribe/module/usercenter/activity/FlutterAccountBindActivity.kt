/*
 * Extends CustomFlutterActivity for account binding. It forwards activity results to the Umeng
 * UMShareAPI so that SDK receives results of flows it started, releases the BindUnionManager
 * instance when destroyed, and keeps a lazily created cache of views by id. Each method first
 * calls PatchProxy.proxy, and when the result reports isSupport, it returns early and skips its
 * own body.
 */
package com.evmeto.tribe.module.usercenter.activity

import android.content.Intent
import android.view.View
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.sdk.user.bind.bindUnion.BindUnionManager
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity
import com.umeng.socialize.UMShareAPI
import java.util.HashMap

class FlutterAccountBindActivity : CustomFlutterActivity() {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(
                arrayOf(requestCode, resultCode, data), this, patchRedirect, false, 3926,
                arrayOf(Int::class.java, Int::class.java, Intent::class.java), Void.TYPE
            ).isSupport
        ) {
            return
        }
        // The superclass handles the result first, then the share SDK sees the same request code,
        // result code and data.
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 3927, arrayOf(), Void.TYPE).isSupport) {
            return
        }
        // Release happens after super.onDestroy, using getInstance(this) with this activity as the
        // argument.
        super.onDestroy()
        (BindUnionManager.getInstance(this)).release()
    }

    /**
     * Stays null until the first getCachedView call. clearViews empties it but keeps the map
     * object.
     */
    @JvmField
    var views: HashMap<Int, View?>? = null

    // Caches views looked up by id
    fun getCachedView(id: Int): View? {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf(id), this, patchRedirect, false, 3928, arrayOf(Int::class.java), View::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as View?
        }
        if (views == null) {
            views = hashMapOf()
        }
        // getOrPut only reuses non-null values. A view that is found is cached, so later calls for
        // that id skip findViewById. If the lookup returns null, null is stored, but the next call
        // sees null and runs findViewById again.
        return views!!.getOrPut(id, { findViewById(id) })
    }

    /**
     * After clearing, every id is looked up fresh on its next getCachedView call, which matters if
     * the layout has been replaced.
     */
    fun clearViews() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 3929, arrayOf(), Void.TYPE).isSupport) {
            return
        }
        views?.clear()
    }
}
