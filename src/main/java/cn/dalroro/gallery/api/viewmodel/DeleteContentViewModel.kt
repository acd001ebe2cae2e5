/*
 * ViewModel with one mutable String LiveData that code can post to and observe.
 */
package cn.dalroro.gallery.api.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DeleteContentViewModel : ViewModel() {
    val contentLiveData = MutableLiveData<String>()
}
