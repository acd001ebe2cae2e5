/*
 * Shows the "关注" community feed as a vertical, paged list, with a horizontal strip of wardrobe
 * updates above it. The presenter is cast to ICommunityFollowPresenter for loading, and results
 * come back through the ICommunityFollowView callbacks. Those callbacks rewrite feedList or
 * updateList and then notify the matching adapter. Listeners are registered in onCreateView and
 * removed in onDestroyView: likes, user state and the host's tab-index event. Exposure reporting
 * runs on scroll, and a content id reported by any instance is not reported again, because the
 * record of sent ids is shared.
 */
package cn.dalroro.gallery.community.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.ILikeListener
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.contract.ICommunityFollowPresenter
import cn.dalroro.gallery.community.contract.ICommunityFollowView
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.gallery.community.item.CommunityFollowClickListener
import cn.dalroro.gallery.community.item.CommunityFollowDressItem
import cn.dalroro.gallery.community.item.CommunityFollowEmptyItem
import cn.dalroro.gallery.community.item.CommunityFollowUpdateItem
import cn.dalroro.gallery.community.item.CommunityFollowUpdateListInfo
import cn.dalroro.gallery.community.item.CommunityMoodItem
import cn.dalroro.gallery.community.item.CommunityMoodListInfo
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityRecommendItem
import cn.dalroro.gallery.community.item.CommunityVideoItem
import cn.dalroro.gallery.community.item.CommunityVideoListInfo
import cn.dalroro.gallery.community.presenter.CommunityFollowPresenter
import cn.dalroro.university.lib.launch.LaunchEventModel
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListLoadMoreAdapter
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.university.lib.list.business.FooterItem
import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.module.base.mvp.MvpPresenter
import com.evmeto.sdk.user.UserKit
import com.evmeto.sdk.user.callback.DefaultUserStateInterface
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dranorex.DYStatusView

class CommunityFollowFragment : MvpFragment(), ICommunityFollowView, OnRefreshListener,
        OnRefreshLoadMoreListener, DYStatusView.ErrorEventListener, ILikeListener {
    /**
     * Stays null until initView runs, and several callbacks use that null check to know whether
     * the view exists yet.
     */
    private var followRecyclerView: RecyclerView? = null//关注列表
    private var statusView: DYStatusView? = null
    private var refreshLayout: DYRefreshLayout? = null
    /**
     * Written only by setShown.
     */
    private var isShown = false
    /**
     * Visible only while updateList has entries; sizeView is shown and hidden together with it.
     */
    private var clothUpdateLayout: View? = null//衣橱更新
    private var clothUpdateRecyclerView: RecyclerView? = null
    private var sizeView: View? = null
    /**
     * Backing data for the horizontal update strip, replaced wholesale in showFollowItems and
     * shrunk one entry at a time by the follow-click callback.
     */
    private var updateList = ArrayList<ListInfo>()
    /**
     * Backing data for the main list adapter; every mutation below is followed by a notify call on
     * followRecyclerView's adapter.
     */
    private var feedList = ArrayList<ListInfo>()
    /**
     * A single instance is kept so that unregisterUserStateListener in onDestroyView receives the
     * same object that was registered.
     */
    private var userStateListener: DefaultUserStateInterface = MyUserStateInterface()
    /**
     * Created lazily by getCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Held so that onDestroyView can remove exactly the observer that onCreateView attached.
     */
    private var tabIndexObserver: Observer<Int>? = null
    /**
     * Every later presenter call casts back to ICommunityFollowPresenter, so the object built here
     * must satisfy both types or those casts throw.
     */
    override fun createPresenter(): MvpPresenter<*> {
        return createCommunityFollowPresenter() as MvpPresenter<*>
    }

    fun createCommunityFollowPresenter(): ICommunityFollowPresenter {
        return CommunityFollowPresenter()
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this fragment, and nothing
         * in this class removes entries from it. A content id therefore produces at most one
         * exposure report while the class is loaded.
         */
        private val reportedContentIds = ArrayList<String>()
        /**
         * Always gives an empty argument Bundle; nothing in this class reads arguments.
         */
        fun newInstance(): CommunityFollowFragment {
            val args = Bundle()
            val fragment = CommunityFollowFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each listener added here has a matching removal in onDestroyView, and both use the host
     * context, so the host must stay the same object across the pair.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The observer is tied to the host's ViewModel and lifecycle, so the host must implement
        // both ViewModelStoreOwner and LifecycleOwner; onDestroyView removes it again.
        ViewModelProvider(context as ViewModelStoreOwner).get(LaunchEventModel::class.java).tabIndexEvent.observe(context as LifecycleOwner, Observer<Int> {
            // Only the page currently marked visible reacts to the tab event; other instances
            // ignore it.
            if (!userVisibleHint) {
                return@Observer
            }
            // Events that arrive before initView has bound the list, or that carry null, are
            // dropped.
            if (followRecyclerView == null || it == null) {
                return@Observer
            }
            // The value 1 is the only one handled. If the list is not at the top it scrolls up; if
            // it already is at the top, a pull-to-refresh is started instead.
            if (it == 1) {
                if (followRecyclerView?.canScrollVertically(-1) == true) {
                    val layoutManager = followRecyclerView?.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        // When findFirstCompletelyVisibleItemPosition() is below 3, a plain smooth scroll is used; otherwise the list
                        // jumps to position 2 first and the smooth scroll is posted, so the
                        // animation covers only the last rows once the jump has been laid out.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() < 3) {
                            followRecyclerView?.smoothScrollToPosition(0)
                        } else {
                            followRecyclerView?.scrollToPosition(2)
                            followRecyclerView?.post {
                                followRecyclerView?.smoothScrollToPosition(0)
                            }
                        }
                    }
                } else {
                    //要判断是否正在刷新中
                    if (refreshLayout?.isRefreshing == true || refreshLayout?.isLoading == true) {
                        //不作响应
                    } else {
                        //开始刷新
                        refreshLayout?.autoRefresh(0, 250, 1f)
                    }
                }
            }
        }.also { tabIndexObserver = it })
        // Like changes for any content now reach onLikeChangeListener, which patches the matching
        // row in place.
        LikeManager.addListener(this)
        UserKit.registerUserStateListener(userStateListener)
        return createView(inflater, container, savedInstanceState, R.layout.community_follow_fragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LikeManager.removeListener(this)
        UserKit.unregisterUserStateListener(userStateListener)
        tabIndexObserver?.let {
            ViewModelProvider(context as ViewModelStoreOwner).get(LaunchEventModel::class.java).tabIndexEvent.removeObserver(it)
        }
        clearViewCache()
    }

    /**
     * Both hooks reload the feed on login changes, but only once initView has bound the list, so
     * an event before the view exists does nothing.
     */
    inner class MyUserStateInterface : DefaultUserStateInterface() {
        override fun onLogin() {
            super.onLogin()
            if (followRecyclerView != null) {
                requestData()
            }
        }

        override fun onLoginStateChanged(isLogin: Boolean) {
            super.onLoginStateChanged(isLogin)
            if (followRecyclerView != null) {
                requestData()
            }
        }
    }

    /**
     * Runs on every visibility change to visible, so the feed and the update strip reload each
     * time the page is shown.
     */
    override fun onVisible() {
        super.onVisible()
        requestData()
    }

    /**
     * 发送请求
     */
    fun requestData() {
        (presenter as ICommunityFollowPresenter).loadFollowList()
        (presenter as ICommunityFollowPresenter).loadClothUpdates()
    }

    /**
     * Two adapters are wired here: a load-more adapter over feedList for the vertical feed and a
     * plain ListAdapter over updateList for the horizontal strip. The refresh layout and status
     * view are also wired to this fragment.
     */
    override fun initView() {
        super.initView()
        clothUpdateLayout = rootView.findViewById(R.id.community_cloth_update_layout)
        clothUpdateRecyclerView = rootView.findViewById(R.id.community_cloth_update_recycler_view)
        followRecyclerView = rootView.findViewById(R.id.community_follow_recycler_view)
        statusView = rootView.findViewById(R.id.community_follow_status_view)
        refreshLayout = rootView.findViewById(R.id.community_follow_refresh_layout)
        sizeView = rootView.findViewById(R.id.community_follow_size_view)
        // Each ListItem is one row kind the adapter can render: recommend, video, mood, empty,
        // dress and footer.
        val items = ArrayList<ListItem>()
        val followRecommendItem = CommunityRecommendItem("关注", "0")
        val followVideoItem = CommunityVideoItem("关注", "关注")
        val followMoodItem = CommunityMoodItem("关注", "关注")
        val followEmptyItem = CommunityFollowEmptyItem()
        val followDressItem = CommunityFollowDressItem()
        items.add(followRecommendItem)
        items.add(followVideoItem)
        items.add(followMoodItem)
        items.add(followEmptyItem)
        items.add(followDressItem)
        // The footer is a blank TextView 76dp high, so it only adds space at the end of the list.
        val footerView = TextView(context)
        footerView.height = DYDensityUtils.dip2px(76f)
        items.add(FooterItem(footerView))
        val followLayoutManager = LinearLayoutManager(context)
        followRecyclerView?.layoutManager = followLayoutManager
        // Load-more triggered by the adapter goes through onLoadMore, with refreshLayout forced
        // non-null; findViewById has assigned it a few lines earlier.
        followRecyclerView?.adapter = object : ListLoadMoreAdapter(context, items, feedList) {
            override fun loadMore() {
                onLoadMore(refreshLayout!!)
            }
        }
        // Each scroll walks the visible positions and sends one exposure report for every content
        // row whose id has not been reported yet. Positions past the end of feedList are skipped.
        followRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleFirstItemPosition = followLayoutManager.findFirstVisibleItemPosition()
                val visibleLastItemPosition = followLayoutManager.findLastVisibleItemPosition()
                if (visibleFirstItemPosition != -1 && visibleLastItemPosition != -1) {
                    if (userVisibleHint) {
                        for (index in visibleFirstItemPosition..visibleLastItemPosition) {
                            if (index < feedList.size) {
                                // The rank sent is relative to the first content row. For example,
                                // if feedList starts with two non-content entries, number is 2,
                                // and the row at index 2 is reported as position 1.
                                var number = 0
                                val item = feedList[index]
                                // count the leading entries that are not content items
                                for (info in feedList) {
                                    if (info is CommunityRecommendInfo || info is CommunityVideoListInfo || info is CommunityMoodListInfo) {
                                        break
                                    }
                                    number++
                                }
                                if (item is CommunityRecommendInfo) {
                                    if (!reportedContentIds.contains(item.detailInfo.contentId)) {
                                        reportedContentIds.add(item.detailInfo.contentId)
                                        CommunityDot.reportNoteExpose(
                                                "关注",
                                                item.detailInfo.contentId,
                                                (index + 1 - number).toString(),
                                                item.detailInfo.contentType,
                                                item.detailInfo.recDotType)
                                    }
                                } else if (item is CommunityVideoListInfo) {
                                    if (!reportedContentIds.contains(item.detailInfoBean.contentId)) {
                                        reportedContentIds.add(item.detailInfoBean.contentId)
                                        CommunityDot.reportNoteExpose(
                                                "关注",
                                                item.detailInfoBean.contentId,
                                                (index + 1 - number).toString(),
                                                item.detailInfoBean.contentType,
                                                item.detailInfoBean.recDotType)
                                    }
                                } else if (item is CommunityMoodListInfo) {
                                    if (!reportedContentIds.contains(item.detailInfoBean.contentId)) {
                                        reportedContentIds.add(item.detailInfoBean.contentId)
                                        CommunityDot.reportNoteExpose(
                                                "关注",
                                                item.detailInfoBean.contentId,
                                                (index + 1 - number).toString(),
                                                item.detailInfoBean.contentType,
                                                item.detailInfoBean.recDotType)
                                    }
                                }
                            }
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        //衣橱更新
        val updateItems = ArrayList<ListItem>()
        // Following an author from the strip removes that entry locally and does not reload. Once
        // the last entry is gone, the strip and its spacer are hidden.
        val item = CommunityFollowUpdateItem(object : CommunityFollowClickListener {
            override fun onFollowClick(data: CommunityFollowUpdateListInfo) {
                updateList.remove(data)
                clothUpdateRecyclerView?.adapter?.notifyDataSetChanged()
                if (updateList.isEmpty()) {
                    clothUpdateLayout?.visibility = View.GONE
                    sizeView?.visibility = View.GONE
                }
            }
        })
        updateItems.add(item)
        clothUpdateRecyclerView?.adapter = ListAdapter(context, updateItems, updateList)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        clothUpdateRecyclerView?.layoutManager = layoutManager
        // Gives the first card 16dp on both sides and every other card 16dp on its right. Three
        // cards therefore get even 16dp gaps at both ends and between each card.
        clothUpdateRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos: Int = parent.layoutManager?.getPosition(view) as Int
                if (pos == 0) {
                    outRect.set(DYDensityUtils.dip2px(16f), 0, DYDensityUtils.dip2px(16f), 0)
                } else {
                    outRect.set(0, 0, DYDensityUtils.dip2px(16f), 0)
                }
            }
        })

        refreshLayout?.apply {
            setOnRefreshListener(this@CommunityFollowFragment)
            setOnRefreshLoadMoreListener(this@CommunityFollowFragment)
            // With auto load-more off, further pages come only from the adapter's loadMore hook or
            // from a pull-up gesture.
            setEnableAutoLoadMore(false)
        }
        context?.let {
            val header = CircleLoadingHeader(it)
            refreshLayout?.setRefreshHeader(header)
        }
        statusView?.setErrorListener(this)
    }

    /**
     * The header is closed on a fixed delay, whether or not the reload has answered. Clearing the
     * no-more-data flag lets paging start again from the new first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout?.setNoMoreData(false)
        this.refreshLayout?.finishRefresh(1000)
        requestData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        (presenter as ICommunityFollowPresenter).loadMoreFollow()
    }

    /**
     * The status view switches to its loading state before the reload; that state is cleared when
     * showItems next runs.
     */
    override fun onRetryClick() {
        showLoadMore(true)
        refreshLayout?.setNoMoreData(false)
        requestData()
    }

    /**
     * Ends the pull-to-refresh, then clears the feed and shows the empty view.
     */
    override fun showEmpty() {
        refreshLayout?.finishRefresh()
        showLoading(true)
    }

    /**
     * Whatever the flag, the feed is emptied first. The flag only chooses whether the empty view
     * is shown or dismissed.
     */
    override fun showLoading(isEmpty: Boolean) {
        feedList.clear()
        followRecyclerView?.adapter?.notifyDataSetChanged()
        if (isEmpty) {
            statusView?.showEmptyView()
        } else {
            statusView?.dismissEmptyView()
        }
    }

    /**
     * Also empties the feed first; here the flag chooses between showing and dismissing the error
     * view.
     */
    override fun showRefreshing(isRefresh: Boolean) {
        feedList.clear()
        followRecyclerView?.adapter?.notifyDataSetChanged()
        if (isRefresh) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }
    }

    /**
     * Marks the pending load-more as failed so the footer leaves its loading state; the list is
     * left unchanged.
     */
    override fun showError() {
        refreshLayout?.finishLoadMore(false)
    }

    /**
     * Despite the name, this toggles the status view's loading state.
     */
    override fun showLoadMore(isShowLoadMoreEmpty: Boolean) {
        if (isShowLoadMoreEmpty)
            statusView?.showLoadingView()
        else statusView?.dismissLoadingView()
    }

    /**
     * An empty page ends paging by setting no-more-data. A non-empty page is appended after
     * removing a trailing FooterInfo, so the footer stays last. For example, [A, B, footer] plus
     * [C, footer] becomes [A, B, C, footer].
     */
    override fun appendItems(items: MutableList<ListInfo>) {
        refreshLayout?.finishLoadMore()
        if (items.isEmpty()) {
            refreshLayout?.setNoMoreData(true)
        } else {
            //处理数据
            if (feedList.lastOrNull() is FooterInfo) {
                feedList.removeAt(feedList.size - 1)
            }
            feedList.addAll(items)
            followRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The feed is replaced. A result that is empty, or that holds only a footer, leaves the feed
     * empty and asks the presenter for refreshFollowList. Only a result with real rows also closes
     * the pull-to-refresh here.
     */
    override fun showItems(items: MutableList<ListInfo>) {
        showLoadMore(false)
        feedList.clear()
        if (items.isEmpty()) {
            //刷新关注列表
            followRecyclerView?.adapter?.notifyDataSetChanged()
            (presenter as ICommunityFollowPresenter).refreshFollowList()
        } else {
            if (items.size == 1 && items.last() is FooterInfo) {
                followRecyclerView?.adapter?.notifyDataSetChanged()
                (presenter as ICommunityFollowPresenter).refreshFollowList()
            } else {
                refreshLayout?.finishRefresh()
                feedList.addAll(items)
                followRecyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * A null or empty result hides the strip and its spacer but leaves updateList as it was. Any
     * other result shows them and replaces the list contents.
     */
    override fun showFollowItems(updateFollowList: List<ListInfo>?) {
        //是否有更新动态
        if (updateFollowList.isNullOrEmpty()) {
            clothUpdateLayout?.visibility = View.GONE
            sizeView?.visibility = View.GONE
        } else {
            clothUpdateLayout?.visibility = View.VISIBLE
            sizeView?.visibility = View.VISIBLE
            updateList.clear()
            updateList.addAll(updateFollowList)
            clothUpdateRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Failed like changes are ignored. Every row whose content id matches gets the new count and
     * status written into its upDownInfo. If upDownInfo is null, that row is left unchanged. Only
     * the index of the last match is redrawn. For example, matches at 3 and 7 update both rows but
     * refresh only position 7.
     */
    override fun onLikeChangeListener(contentId: String, status: String, num: String, success: Boolean) {
        if (!success) return
        val adapter = followRecyclerView?.adapter
        if (adapter is ListAdapter) {
            val items = adapter.getData()
            if (items.isNullOrEmpty()) {
                return
            }
            var changed = false
            var index = -1
            items.forEachIndexed { i, item ->
                val detailItem: DetailInfoBean? = when (item) {
                    is CommunityRecommendInfo -> {
                        item.detailInfo
                    }
                    is CommunityMoodListInfo -> {
                        item.detailInfoBean
                    }
                    is CommunityVideoListInfo -> {
                        item.detailInfoBean
                    }
                    else -> null
                }
                if (detailItem?.contentId == contentId) {
                    index = i
                    changed = true
                    detailItem.upDownInfo?.run {
                        this.num = num
                    }
                    detailItem.upDownInfo?.run {
                        this.upDownStatus = status
                    }
                }
            }
            if (changed) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    fun setShown(shown: Boolean) {
        this.isShown = shown
    }

    override fun getPageName(): String {
        return ""
    }

    /**
     * 去除指定contentId数据
     */
    fun removeItemByContentId(contentId: String) {
        // Works on the data returned by adapter.getData(), and only when the adapter is a
        // ListAdapter. The first row whose content id equals the argument is removed and animated
        // out, and the method returns without looking for further matches.
        val adapter = followRecyclerView?.adapter
        if (adapter is ListAdapter) {
            val items = adapter.getData()
            if (!items.isNullOrEmpty()) {
                items.forEachIndexed { index, item ->
                    val detailItem: DetailInfoBean? = when (item) {
                        is CommunityRecommendInfo -> {
                            item.detailInfo
                        }
                        is CommunityMoodListInfo -> {
                            item.detailInfoBean
                        }
                        is CommunityVideoListInfo -> {
                            item.detailInfoBean
                        }
                        else -> null
                    }
                    if (detailItem?.contentId.equals(contentId)) {
                        items.remove(item)
                        adapter.notifyItemRemoved(index)
                        return
                    }
                }
            }
        }
    }

    /**
     * 清除View的缓存
     */
    fun clearViewCache() {
        // Cached views belong to the view hierarchy being destroyed, so clearing here stops
        // getCachedView from returning them after the view is created again.
        viewCache?.let {
            it.clear()
        }
    }

    /**
     * 使用缓存的View
     */
    fun getCachedView(viewId: Int): View? {
        // The map is created lazily. A null lookup is stored as null, so the next call looks it up
        // again. When getView() gives null, nothing is cached.
        var view: View? = null
        if (viewCache == null) {
            viewCache = HashMap()
        }
        view = viewCache!![viewId]
        if (view == null) {
            val parent = getView() ?: return null
            view = parent.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
