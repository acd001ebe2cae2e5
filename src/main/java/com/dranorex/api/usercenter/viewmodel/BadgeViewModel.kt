/*
 * ViewModel exposing MessageBean counts through MutableLiveData, which starts with no value set.
 */
package com.dranorex.api.usercenter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranorex.api.usercenter.bean.MessageBean

class BadgeViewModel : ViewModel() {
    val messages = MutableLiveData<MessageBean?>()
}
