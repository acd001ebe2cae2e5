/*
 * Callbacks for the community screen: showCommunityItems takes the first page's rows,
 * showRecommendItems takes later pages, and showError and showRetryView report failures.
 */
package cn.dalroro.gallery.community

import cn.dalroro.university.lib.list.ListInfo

import com.evmeto.module.base.mvp.MvpView

interface IView : MvpView {

    fun setLoadingVisible(visible: Boolean)

    fun setRefreshing(visible: Boolean)

    fun showRetryView()

    fun showError()

    fun setLoadMoreEnabled(enabled: Boolean)

    fun showRecommendItems(items: List<ListInfo>)

    fun showCommunityItems(items: List<ListInfo>)
}
