/*
 * Provides one shared ViewModelStore for login view models through a singleton
 * ViewModelStoreOwner. getViewModelStore delegates to resolveLoginViewModelStore, which reads a
 * store created lazily on first access, so every owner lookup shares the same store and its view
 * models. At each step, when the patch proxy reports support, its result is returned instead of
 * the method's own body.
 */
package com.evmeto.sdk.user.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

object LoginStoreOwner : ViewModelStoreOwner {
    @JvmField
    var patchRedirect: PatchRedirect? = null

    @JvmField
    val instance: LoginStoreOwner = this

    /**
     * Built once on first access; later reads return that same instance.
     */
    private val loginViewModelStore by lazy {
        val proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 2383, arrayOf(),
                ViewModelStore::class.java)
        if (proxy.isSupport) {
            proxy.result as ViewModelStore
        } else {
            ViewModelStore()
        }
    }

    private fun resolveLoginViewModelStore(): ViewModelStore {
        val proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 2442, arrayOf(),
                ViewModelStore::class.java)
        return if (proxy.isSupport) {
            proxy.result as ViewModelStore
        } else {
            loginViewModelStore
        }
    }

    override fun getViewModelStore(): ViewModelStore {
        val proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 2443, arrayOf(),
                ViewModelStore::class.java)
        return if (proxy.isSupport) {
            proxy.result as ViewModelStore
        } else {
            resolveLoginViewModelStore()
        }
    }

}
