/*
 * Holds a LiveData state intended to carry STATE_FIRST or STATE_SECOND, though nothing here
 * restricts the values posted.
 */
package cn.dalroro.university.lib.launch.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LifecycleViewModel: ViewModel() {

    companion object {
        const val STATE_FIRST = 1
        const val STATE_SECOND = 2
    }

    val state = MutableLiveData<Int>()
}
