/*
 * Holds a separate String LiveData that components sharing this view model's scope can post to and
 * observe.
 */
package com.evmeto.tribe.module.publish.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evmeto.lib.huskar.base.PatchRedirect

class InsertUrlMixLiveDataViewModel : ViewModel() {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    val urlMixEvent = MutableLiveData<String>()
}
