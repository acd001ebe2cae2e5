/*
 * ViewModel exposing a lifecycle-aware, mutable list of medals for the profile screen to observe.
 */
package cn.dalroro.usercenter.homepage.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.dalroro.usercenter.homepage.bean.MedalBean

class ProfileViewModel : ViewModel() {

    val medals = MutableLiveData<List<MedalBean>>()


}
