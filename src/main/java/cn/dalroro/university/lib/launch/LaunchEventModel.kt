/*
 * Holds the LiveData channels for launch and tab events. LaunchConfig takes an instance from
 * LaunchStoreOwner to post item clicks and observe itemClickEvent and scrollEvent. tabIndexEvent
 * is posted on the instance scoped to a fragment's activity.
 */
package cn.dalroro.university.lib.launch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * APP启动事件
 *
 */
class LaunchEventModel : ViewModel() {

    /**
     * Integer event codes, each with its meaning beside it.
     */
    companion object {
        const val EVENT_CODE_0 = 0 //底部栏默认选中第一个
        const val EVENT_CODE_2 = 2 // MainActivity回到前台
        const val EVENT_CODE_3 = 3 // switchToLoginPage
        const val EVENT_CODE_4 = 4 // loginStateChanged
        const val EVENT_CODE_5 = 5 // 切换到首页
        const val EVENT_CODE_6 = 6 // 切换到分享产品页
        const val EVENT_CODE_7 = 7 // 切换到订单页
        const val EVENT_CODE_8 = 8 // 切换到我的页
    }

    /**
     * 底部栏选中变化
     */
    val tabSelectEvent = MutableLiveData<Int>()

    /**
     * H5加载事件
     */
    val h5Event = MutableLiveData<H5Model>()

    /**
     * Item 点击事件
     */
    val itemClickEvent = MutableLiveData<Int>()

    /**
     * 切换页面
     */
    val pageIndexEvent = MutableLiveData<Int>()

    /**
     * Tab 切换
     */
    val tabIndexEvent = MutableLiveData<Int>()

    /**
     * 底部tab滚动
     */
    val scrollEvent = MutableLiveData<Int>()

    /**
     * OpenInstall事件
     */
    val openInstallEvent = MutableLiveData<OpenInstallModel>()
    /**
     * item显示完成事件
     */
    val itemShowCompleteEvent = MutableLiveData<ItemShowComplete>()
}
