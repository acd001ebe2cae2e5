/*
 * Shares a String LiveData to which PublishCateView posts the id of the category it preselects
 * after loading.
 */
package com.evmeto.tribe.module.publish.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evmeto.lib.huskar.base.PatchRedirect

class ClickCategoryLiveDataViewModel : ViewModel() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    val clickEvent = MutableLiveData<String>()
}
