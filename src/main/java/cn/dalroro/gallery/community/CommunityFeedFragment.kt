/*
 * Shows a pull-to-refresh list of recommended content that a presenter fills. A refresh or retry
 * calls presenter.loadCommunity, and its answer in showCommunityItems replaces the list. Loading
 * more calls loadRecommendList, and showRecommendItems appends the result. One mutable list is
 * created in initView and shared with the ListAdapter, so the screen changes only when that list
 * is changed and the adapter is notified. Between onCreateView and onDestroyView the fragment is
 * registered with LikeManager and updates like counts of matching rows in place.
 */
package cn.dalroro.gallery.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.gallery.api.community.ILikeListener
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityRecommendItem
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem

import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dranorex.DYStatusView

import java.util.ArrayList
import java.util.HashMap

class CommunityFeedFragment : MvpFragment<IView, IPresenter>(), IView
    ,OnRefreshListener, OnRefreshLoadMoreListener,
    DYStatusView.ErrorEventListener, ILikeListener {

    companion object {
        /**
         * The caller's bundle becomes the fragment arguments unchanged; no keys are read in this
         * class.
         */
        fun newInstance(args: Bundle): CommunityFeedFragment {
            val fragment = CommunityFeedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: DYRefreshLayout? = null
    private var statusView: DYStatusView? = null

    // This is the same list object the adapter is built with, so it must be changed in place, not
    // reassigned. It stays null until initView runs.
    private var dataList: MutableList<ListInfo>? = null

    override fun createPresenter(): IPresenter = CommunityPresenter()

    override fun getPageName(): String = ""
    private var viewCache: HashMap<Int, View>? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This pairs with removeLikeListener in onDestroyView, so each created view registers once
        // and unregisters once.
        LikeManager.addLikeListener(this)
        return super.onCreateView(
            inflater,
            container,
            savedInstanceState,
            R.layout.community_feed_fragment
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LikeManager.removeLikeListener(this)
        clearViewCache()
    }

    // The status view calls this on its error event: show the loading view, then reload the first
    // page.
    override fun onError() {
        setLoadMoreEnabled(true)
        presenter.loadCommunity()
    }

    override fun initView() {
        recyclerView = mRootView.findViewById(R.id.community_recycler_view)
        val items = arrayListOf<ListItem>(CommunityRecommendItem())
        dataList = ArrayList()
        // The cast holds because dataList was just assigned an ArrayList.
        val adapter = ListAdapter(context, items, dataList as ArrayList<ListInfo>)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        refreshLayout = mRootView.findViewById(R.id.community_refresh_layout)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        // With auto load-more off, further pages load only when the user pulls up, which triggers
        // onLoadMore.
        refreshLayout?.setEnableAutoLoadMore(false)
        // The custom header is set only while the fragment has a context.
        context?.let {
            val header = CircleLoadingHeader(it)
            refreshLayout?.setRefreshHeader(header)
        }
        statusView = mRootView.findViewById(R.id.community_status_view)
        statusView?.setErrorListener(this)
    }

    override fun onRetryClick() {
        setLoadMoreEnabled(true)
        refreshLayout?.setNoMoreData(false)
        presenter.loadCommunity()
    }

    // In this class "loading visible" drives the status view's error view, not a spinner.
    override fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            statusView?.showEmptyView()
        } else {
            statusView?.showEmptyView()
        }
    }

    override fun showError() {
        setLoadingVisible(true)
    }

    override fun showRetryView() {
        // A false result ends the load-more footer as failed rather than successful.
        refreshLayout?.finishLoadMore(false)
    }

    override fun showCommunityItems(list: List<ListInfo>) {
        // The loading view is hidden first. An empty result only ends the refresh and shows the
        // empty view, keeping the earlier rows. A non-empty result replaces every row.
        setLoadMoreEnabled(false)
        if (list.isEmpty()) {
            refreshLayout?.finishRefresh()
            setRefreshing(true)
        } else {
            refreshLayout?.finishRefresh()
            dataList?.clear()
            dataList?.addAll(list)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun showRecommendItems(list: List<ListInfo>) {
        refreshLayout?.finishLoadMore()
        if (list.isEmpty()) {
            // After an empty page the footer reports no more data until onRefresh or onRetryClick
            // resets the flag.
            refreshLayout?.setNoMoreData(true)
        } else {
            dataList?.addAll(list)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {
        if (enabled) {
            statusView?.showLoadingView()
        } else {
            statusView?.dismissLoadingView()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.loadRecommendList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The no-more-data flag is cleared before reloading so the new first page can be paged
        // again.
        this.refreshLayout?.setNoMoreData(false)
        presenter.loadCommunity()
    }

    override fun onLikeChangeListener(contentId: String, status: String, num: String, success: Boolean) {
        // Failed like changes are ignored. Every CommunityRecommendInfo with the given contentId
        // is updated, so duplicates all change. The adapter is notified once, and only if at least
        // one row matched.
        if (!success) return
        var changedFlag = false
        val adapter = recyclerView?.adapter
        if (adapter is ListAdapter) {
            adapter.data?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        if (it is CommunityRecommendInfo) {
                            if (it.contentBean.contentId == contentId) {
                                it.contentBean.upDownInfo?.setNum(num)
                                it.contentBean.upDownInfo?.setUpDownStatus(status)
                                changedFlag = true
                            }
                        }
                    }
                }
            }
            if (changedFlag) adapter.notifyDataSetChanged()
        }
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }

    // The map is created on first use. A hit is returned directly. With no fragment view the
    // result is null. Otherwise findViewById's result is stored under resId.
    private fun findCachedView(resId: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }

        var view = cache[resId]
        if (view != null) return view

        view = this.view ?: return null
        view = view.findViewById(resId)
        cache[resId] = view
        return view
    }
}
