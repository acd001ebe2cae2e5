/*
 * Shares a String LiveData whose updates make PublishCateView clear the selected flag on all of
 * its categories.
 */
package com.evmeto.tribe.module.publish.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evmeto.lib.huskar.base.PatchRedirect

class DeleteCategoryLiveDataViewModel : ViewModel() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    val deleteEvent = MutableLiveData<String>()
}
