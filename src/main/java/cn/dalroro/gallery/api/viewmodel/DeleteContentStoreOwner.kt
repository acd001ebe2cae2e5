/*
 * Singleton ViewModelStoreOwner whose one lazily created store is shared by every caller, so
 * ViewModels fetched through it are the same instances app-wide.
 */
package cn.dalroro.gallery.api.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object DeleteContentStoreOwner : ViewModelStoreOwner {
    private val deleteContentViewModelStore by lazy { ViewModelStore() }

    override fun getViewModelStore(): ViewModelStore {
        return deleteContentViewModelStore
    }
}
