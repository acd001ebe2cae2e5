/*
 * Process-wide ViewModelStoreOwner singleton holding one lazily created ViewModelStore, so
 * ViewModels obtained through it are shared and not tied to any Activity or Fragment lifecycle.
 */
package com.dranorex.api.usercenter.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object BadgeStoreOwner : ViewModelStoreOwner {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still get one store.
     */
    private val badgeViewModelStore: ViewModelStore by lazy {
            ViewModelStore()
        }

    override fun getViewModelStore(): ViewModelStore {
        return resolveViewModelStore()
    }

    private fun resolveViewModelStore(): ViewModelStore {
        return badgeViewModelStore
    }
}
