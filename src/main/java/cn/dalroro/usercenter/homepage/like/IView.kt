package cn.dalroro.usercenter.homepage.like

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.module.base.mvp.MvpView

/**
 * 展现层接口，添加对应功能接口
 */
interface IView : MvpView {
    /**
     * 刷新失败
     */
    fun onRefreshError()

    /**
     * 设置刷新状态
     */
    fun setRefreshing(refreshing: Boolean)

    /**
     * 设置加载状态
     */
    fun setLoadingMore(loadingMore: Boolean)

    /**
     * 加载更多失败
     */
    fun onLoadMoreError()

    /**刷新成功 */
    fun onRefreshSuccess(items: MutableList<ListInfo>)

    /**是否有更多数据 */
    fun setHasMore(more: Boolean)

    /**加载更多成功*/
    fun onLoadMoreSuccess(item: MutableList<ListInfo>)
}
