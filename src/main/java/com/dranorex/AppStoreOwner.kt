/*
 * Provides one shared ViewModelStoreOwner, instance, whose ViewModelStore is built lazily in the
 * companion object. Every caller of getViewModelStore gets the same store, and so the same
 * ViewModels, unless the proxy supplies a different one. Each access first calls PatchProxy.proxy.
 * When that result reports isSupport, its object is returned in place of the normal store.
 */
package com.dranorex

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

class AppStoreOwner : ViewModelStoreOwner {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null

        @JvmField
        val instance = AppStoreOwner()

        /**
         * Kotlin's lazy is synchronized by default, so the store is created at most once. The
         * proxy check inside runs only on that first initialization, and whatever it returns is
         * cached for good.
         */
        private val viewModelStoreLazy = lazy {
            val patchProxyResult =
                PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 3548, arrayOf(), ViewModelStore::class.java)
            if (patchProxyResult.isSupport) {
                return@lazy patchProxyResult.result as ViewModelStore
            }

            ViewModelStore()
        }
    }

    override fun getViewModelStore(): ViewModelStore {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 3610, arrayOf(), ViewModelStore::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as ViewModelStore
        }

        return lazyViewModelStore
    }

    private val lazyViewModelStore: ViewModelStore
        private get() {
            val patchProxyResult =
                PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 3609, arrayOf(), ViewModelStore::class.java)
            return if (patchProxyResult.isSupport) {
                patchProxyResult.result as ViewModelStore
            } else viewModelStoreLazy.value
        }
}
