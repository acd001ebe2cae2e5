/*
 * Holds a String LiveData that components sharing this view model's scope can post to and observe.
 */
package com.evmeto.tribe.module.publish.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evmeto.lib.huskar.base.PatchRedirect

class InsertUrlLiveDataViewModel : ViewModel() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    val urlEvent = MutableLiveData<String>()
}
