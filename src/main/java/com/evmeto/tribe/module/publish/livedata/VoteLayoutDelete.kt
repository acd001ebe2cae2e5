/*
 * A ViewModel carrying a single MutableLiveData<Int>, so components sharing the instance can
 * publish and observe an integer.
 */
package com.evmeto.tribe.module.publish.livedata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evmeto.lib.huskar.base.PatchRedirect

// 删除投票
class VoteLayoutDelete : ViewModel() {

    val liveData = MutableLiveData<Int>()

    companion object {

        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

}
