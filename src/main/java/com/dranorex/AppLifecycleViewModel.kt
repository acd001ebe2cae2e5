/*
 * Exposes one MutableLiveData<Int> for app lifecycle state, reachable both as the liveState field
 * and through getLiveState, which returns that same instance; the constants name foreground 1 and
 * background 2.
 */
package com.dranorex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evmeto.lib.huskar.base.PatchRedirect

class AppLifecycleViewModel : ViewModel() {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null

        const val STATE_FOREGROUND = 1
        const val STATE_BACKGROUND = 2
    }

    @JvmField
    val liveState: MutableLiveData<Int> = MutableLiveData()

    fun getLiveState(): MutableLiveData<Int> {
        return liveState
    }
}
