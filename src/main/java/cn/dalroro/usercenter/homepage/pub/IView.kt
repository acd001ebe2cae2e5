/*
 * Callbacks the published-list presenter uses to drive its screen: refresh and loading state, the
 * empty, error and no-more states, replacing or appending list rows, and showing a dress list.
 */
package cn.dalroro.usercenter.homepage.pub

import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.usercenter.homepage.pub.dress.DressListInfo
import com.evmeto.module.base.mvp.MvpView

interface IView : MvpView {

    fun setRefreshing(refreshing: Boolean)

    fun showEmpty()

    fun showNoMoreData()

    fun showError()

    fun showLoading(show: Boolean)

    fun setList(list: MutableList<ListInfo>)

    fun setLoadMoreEnabled(enabled: Boolean)

    fun appendList(list: MutableList<ListInfo>)

    fun showDressList(dressListInfo: DressListInfo)
}
