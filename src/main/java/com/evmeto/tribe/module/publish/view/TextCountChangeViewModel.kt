/*
 * Holds an integer count as LiveData for observers that share this ViewModel.
 */
package com.evmeto.tribe.module.publish.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TextCountChangeViewModel : ViewModel() {
    val countLiveData: MutableLiveData<Int> = MutableLiveData()
}
