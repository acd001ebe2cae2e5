/*
 * Holds a category's id, name and list position, plus a LiveData that can publish a view model of
 * this same type to observers.
 */
package com.evmeto.tribe.module.publish.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evmeto.lib.huskar.base.PatchRedirect

class ChangeCategoryLiveDataViewModel(var id: String = "", var name: String = "", var position: Int = -1) : ViewModel() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    val liveData = MutableLiveData<ChangeCategoryLiveDataViewModel>()
}
