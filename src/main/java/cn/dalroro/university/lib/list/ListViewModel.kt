/*
 * Provides a change signal whose Int value ListAdapter ignores, refreshing on every emission.
 */
package cn.dalroro.university.lib.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ListViewModel: ViewModel() {

    val dataChanged = MutableLiveData<Int>()
}
