/*
 * Process-wide singleton ViewModelStoreOwner; ViewModels obtained through it share one store that
 * nothing here clears, so they outlive any single activity.
 */
package cn.dalroro.university.lib.launch.lifecycle

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object LifecycleStoreOwner :ViewModelStoreOwner{

    //ViewModelProvider有第二个属性：ViewModelStoreOwner，直接将本类的对象当ViewModelStore的主人传进去
    /**
     * 通过by lazy保证lifecycleViewModelStore指向同一个地址
     * 通过getLifecycleViewModelStore保证了生命周期是整个app的生命周期
     */
    override fun getViewModelStore(): ViewModelStore = lifecycleViewModelStore

    /**
     * Created on first access, then the same instance is returned for the rest of the process.
     */
    private val lifecycleViewModelStore by lazy { ViewModelStore() }
}
