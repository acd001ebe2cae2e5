/*
 * Holds a login state as observable LiveData, with 0 and 1 named as the idle and loading states.
 */
package com.evmeto.sdk.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evmeto.lib.huskar.base.PatchRedirect

class LoginEvent : ViewModel() {

    val loginState = MutableLiveData<Int>()

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
    }
}
