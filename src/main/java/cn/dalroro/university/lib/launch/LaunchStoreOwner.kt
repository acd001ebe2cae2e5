/*
 * Supplies one lazily created ViewModelStore shared process-wide, so LaunchConfig always reaches
 * the same LaunchEventModel.
 */
package cn.dalroro.university.lib.launch

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object LaunchStoreOwner : ViewModelStoreOwner {

    @JvmField
    val instance = this

    private val launchViewModelStore by lazy { ViewModelStore() }

    override fun getViewModelStore(): ViewModelStore {
        return launchViewModelStore
    }
}
