/*
 * Builds ChangeCategoryLiveDataViewModel instances from this factory's id, name and position,
 * which default to empty strings and -1.
 */
package com.evmeto.tribe.module.publish.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

class ChangeCategoryFactory(var id: String = "", var name: String = "", var position: Int = -1) : ViewModelProvider.Factory {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val result = PatchProxy.proxy(arrayOf(modelClass), this, patchRedirect, false, 5004, arrayOf(Class::class.java), ViewModel::class.java)
        if (result.isSupport) {
            return (result.result as T)
        }
        // modelClass is ignored here, so every request yields this one type, cast unchecked to T.
        return ChangeCategoryLiveDataViewModel(id, name, position) as T
    }
}
