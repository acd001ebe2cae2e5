/*
 * Shows the community page: a pull-to-refresh list with collocation, wardrobe and recommendation
 * rows, plus a publish button. Refresh and retry go through presenter.loadCommunity and
 * showCommunityItems, which replace the shared dataList. Load-more goes through loadRecommendList
 * and showRecommendItems, which append to it. From onCreateView to onDestroyView the fragment
 * listens to LikeManager and to the deletedContentId LiveData of a DeleteContentViewModel taken
 * from DeleteContentStoreOwner. Each deleted id removes the first matching recommendation row, and
 * each like change rewrites matching rows in place.
 */
package cn.dalroro.gallery.community

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.gallery.api.community.ILikeListener
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.gallery.api.viewmodel.DeleteContentStoreOwner
import cn.dalroro.gallery.api.viewmodel.DeleteContentViewModel
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.gallery.community.item.CommunityCollocationItem
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityRecommendItem
import cn.dalroro.gallery.community.item.CommunityWardrobeItem
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.publish.provider.IPublishProvider

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dranorex.DYStatusView

import java.util.ArrayList
import java.util.HashMap

class CommunityFragment : MvpFragment<IView, IPresenter>(), IView
    ,OnRefreshListener, OnRefreshLoadMoreListener,
    DYStatusView.ErrorEventListener, ILikeListener {

    companion object {
        const val REQUEST_CODE_101 = 101
        const val REQUEST_CODE_102 = 102
        const val REQUEST_CODE_103 = 103

        /**
         * The caller's bundle becomes the fragment arguments unchanged.
         */
        fun newInstance(args: Bundle): CommunityFragment {
            val fragment = CommunityFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: DYRefreshLayout? = null
    private var statusView: DYStatusView? = null

    // This is the same list object handed to the ListAdapter in initView, so it is only ever
    // changed in place. It is null before initView.
    private var dataList: MutableList<ListInfo>? = null

    override fun createPresenter(): IPresenter = CommunityPresenter()

    override fun getPageName(): String = ""
    private var viewCache: HashMap<Int, View>? = null

    override fun onResume() {
        // This runs on every resume, not only the first one.
        super.onResume()
        CommunityDot.e()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LikeManager.addLikeListener(this)
        // observeForever is not bound to a lifecycle, so only the removeObserver call in
        // onDestroyView stops delivery. deleteObserver is a property initialised during
        // construction, so it is already set when this runs.
        ViewModelProvider(DeleteContentStoreOwner).get(DeleteContentViewModel::class.java)
            .deletedContentId.observeForever(deleteObserver)
        return super.onCreateView(
            inflater,
            container,
            savedInstanceState,
            R.layout.community_feed_fragment
        )
    }

    // The same Observer instance has to be passed to both observeForever and removeObserver for
    // removal to match.
    private val deleteObserver = Observer<String> {
        removeRecommendItem(it)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LikeManager.removeLikeListener(this)
        ViewModelProvider(DeleteContentStoreOwner).get(DeleteContentViewModel::class.java)
            .deletedContentId.removeObserver(deleteObserver)
        // Clearing the owner's store drops the cached DeleteContentViewModel, so the next
        // onCreateView gets a new instance from ViewModelProvider.
        DeleteContentStoreOwner.viewModelStore.clear()
        clearViewCache()
    }

    /**
     * 内容被删除后，从列表中移除对应的推荐项
     */
    private fun removeRecommendItem(targetContentId: String) {
        // Nothing happens if the adapter is not a ListAdapter or has no data.
        val adapter = recyclerView?.adapter as? ListAdapter ?: return
        val dataList = adapter.data ?: return
        // Only the first match is removed; return ends the loop right after the list is changed.
        // Example: rows [collocation, wardrobe, recommend A, recommend B] and id B give index 3,
        // so row 3 is removed and notifyItemRemoved(3) is sent.
        dataList.forEachIndexed { index, item ->
            if (item is CommunityRecommendInfo && item.contentBean.contentId == targetContentId) {
                dataList.remove(item)
                adapter.notifyItemRemoved(index)
                return
            }
        }
    }

    override fun onError() {
        // The status view calls this on its error event: show the loading view, then reload the
        // first page.
        setLoadMoreEnabled(true)
        presenter.loadCommunity()
    }

    override fun initView() {
        // The provider is looked up through DYRouter on each click. Nothing happens if no provider
        // is found or the fragment has no context. An empty Intent is passed to startPublish.
        mRootView.findViewById<View>(R.id.community_publish).setOnClickListener(View.OnClickListener {
            val publishProvider = DYRouter.getInstance().navigation(IPublishProvider::class.java)
            publishProvider?.let {
                val ctx = context ?: return@let
                it.startPublish(ctx, Intent())
            }
        })
        recyclerView = mRootView.findViewById(R.id.community_recycler_view)

        // The adapter receives three row renderers, one per item class listed.
        val items = arrayListOf<ListItem>(
            CommunityCollocationItem(),
            CommunityWardrobeItem(),
            CommunityRecommendItem()
        )
        dataList = ArrayList()
        val adapter = ListAdapter(
            context,
            items, dataList as ArrayList<ListInfo>
        )
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        refreshLayout = mRootView.findViewById(R.id.community_refresh_layout)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        // With auto load-more off, further pages load only on an explicit pull-up, which calls
        // onLoadMore.
        refreshLayout?.setEnableAutoLoadMore(false)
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

    // Here "loading visible" shows or hides the status view's error view.
    override fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }
    }

    // True shows the status view's empty view; false dismisses it.
    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            statusView?.showEmptyView()
        } else {
            statusView?.dismissEmptyView()
        }
    }

    override fun showError() {
        // The refresh is finished before the error view appears, so the pull header does not stay
        // in its refreshing state.
        refreshLayout?.finishRefresh()
        setLoadingVisible(true)
    }

    override fun showRetryView() {
        // A false result ends the load-more footer as failed.
        refreshLayout?.finishLoadMore(false)
    }

    override fun showCommunityItems(list: List<ListInfo>) {
        // The loading view is hidden first. An empty result clears every row, notifies the adapter
        // and shows the empty view. A non-empty result replaces all rows.
        setLoadMoreEnabled(false)
        if (list.isEmpty()) {
            refreshLayout?.finishRefresh()
            dataList?.clear()
            recyclerView?.adapter?.notifyDataSetChanged()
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
            // clears the flag.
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
        // The no-more-data flag is reset before reloading so paging can start again from the new
        // first page.
        this.refreshLayout?.setNoMoreData(false)
        presenter.loadCommunity()
    }

    override fun onLikeChangeListener(contentId: String, status: String, num: String, success: Boolean) {
        // Failed like changes are ignored. Every matching CommunityRecommendInfo gets the new
        // count and status, and a single notifyDataSetChanged follows only if at least one row
        // matched.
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

    // The map is created lazily. A cached view is returned directly. With no fragment view the
    // result is null. Otherwise the findViewById result is stored under resId until clearViewCache
    // runs in onDestroyView.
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
