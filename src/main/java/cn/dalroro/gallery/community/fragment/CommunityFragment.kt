/*
 * Shows one nid's community feed in a pull-to-refresh RecyclerView and passes loading to an MVP
 * presenter. The first page and retries call presenter.search, while load-more calls
 * presenter.load. The IView callbacks showData, appendData, showEmpty, showError and the two
 * failure methods update the view from results. Pull-to-refresh, user-state changes and the
 * top-of-list tab event do not search directly; they post FeedRefreshData to an activity-scoped
 * ViewModel. The items list is shared with the adapter, so each update clears or extends it and
 * then notifies the adapter. The like, user-state and tab-index listeners are registered in
 * onCreateView and removed in onDestroyView.
 */
package cn.dalroro.gallery.community.fragment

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
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.ILikeListener
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.contract.IPresenter
import cn.dalroro.gallery.community.contract.IView
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.gallery.community.item.CommunityBannerItem
import cn.dalroro.gallery.community.item.CommunityCollocationItem
import cn.dalroro.gallery.community.item.CommunityMoodItem
import cn.dalroro.gallery.community.item.CommunityMoodListInfo
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityRecommendItem
import cn.dalroro.gallery.community.item.CommunityVideoItem
import cn.dalroro.gallery.community.item.CommunityVideoListInfo
import cn.dalroro.gallery.community.item.CommunityWardrobeItem
import cn.dalroro.gallery.community.presenter.CommunityPresenter
import cn.dalroro.gallery.community.viewmodel.FeedRefreshData
import cn.dalroro.gallery.community.viewmodel.FeedRefreshViewModel
import cn.dalroro.gallery.community.viewmodel.HideMsgData
import cn.dalroro.gallery.community.viewmodel.HideMsgViewModel
import cn.dalroro.university.lib.launch.LaunchEventModel
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListLoadMoreAdapter
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.university.lib.list.business.FooterItem
import cn.dalroro.university.push.provider.IPushProvider
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.sdk.user.UserKit
import com.evmeto.sdk.user.callback.DefaultUserStateInterface
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dranorex.DYStatusView

/**
 * Acts as the presenter's IView, the refresh layout's listener, the status view's retry listener
 * and a LikeManager listener, all on the same instance.
 */
class CommunityFragment : MvpFragment(), IView, OnRefreshListener, OnRefreshLoadMoreListener,
    DYStatusView.ErrorEventListener,
    ILikeListener {

    companion object {
        @JvmField
        val NID_KEY = "nid"

        @JvmField
        val CONTENT_TYPE_KEY = "contentType"

        @JvmField
        val TITLE_KEY = "title"

        @JvmField
        val CODE_101 = 101

        @JvmField
        val CODE_102 = 102

        @JvmField
        val CODE_103 = 103

        @JvmField
        val CODE_104 = 104

        @JvmField
        val CODE_105 = 105

        @JvmField
        val CODE_106 = 106

        @JvmField
        val COMMUNITY_KEY = "communityKey"

        @JvmField
        val COLLOCATION_TIPS_KEY = "communityCollocationTipsKey"

        @JvmField
        val WARDROBE_TIPS_KEY = "communityWardrobeTipsKey"

        /**
         * Content ids already reported as exposed, keyed by nid. It lives in the companion object,
         * so it is shared by every instance and outlasts view recreation. Each id is reported at
         * most once per nid, and lookups are linear scans of the ArrayList.
         */
        private val exposedContentIds: HashMap<String, ArrayList<String>> = HashMap()

        /**
         * A null argument is stored as null. onCreateView reads all three back and uses a fixed
         * default for contentType when it is missing.
         */
        fun newInstance(nid: String?, contentType: String?, title: String?): CommunityFragment {
            val args = Bundle()
            val fragment = CommunityFragment()
            args.putString(NID_KEY, nid)
            args.putString(TITLE_KEY, title)
            args.putString(CONTENT_TYPE_KEY, contentType)
            fragment.arguments = args
            return fragment
        }
    }

    private var recyclerView: RecyclerView? = null

    private var refreshLayout: DYRefreshLayout? = null

    private var statusView: DYStatusView? = null

    /**
     * The same list object is passed to the adapter as its data, so clearing or adding here and
     * then notifying the adapter is how content changes. It is null until initView runs.
     */
    private var items: MutableList<ListInfo>? = null

    private var nid: String? = null

    /**
     * Assigned only in onCreateView. Calling loadFeedData or onRetryClick before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentType: String

    private var title: String? = null

    /**
     * False until setDotReportEnabled is called from outside. While false, the scroll listener
     * reports no exposures and adds no ids to exposedContentIds.
     */
    private var dotReportEnabled: Boolean = false

    /**
     * Created on the first findCachedViewById call. Only views that were actually found are
     * stored.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Kept as one instance so onDestroyView can remove the same object it added.
     */
    private var userStateListener: DefaultUserStateInterface = MyUserStateInterface()

    /**
     * Holds the anonymous tab observer so onDestroyView can remove exactly that observer from the
     * activity-scoped LiveData.
     */
    private var tabIndexObserver: Observer<Int>? = null

    /**
     * Shows the status view's loading state before searching. showData hides it again, and
     * onRefreshFailed replaces it with the error view.
     */
    private fun loadFeedData() {
        showLoading(true)
        (presenter as IPresenter).search(nid, contentType)
    }

    /**
     * The ViewModel is scoped to the activity, so any observer in that activity receives the nid.
     * If the fragment is detached, activity is null and nothing is posted. postValue also permits
     * calls off the main thread.
     */
    private fun publishFeedRefresh() {
        val viewModel =
            activity?.run { ViewModelProvider(this).get(FeedRefreshViewModel::class.java) }
        viewModel?.run { liveData?.postValue(FeedRefreshData(nid)) }
    }

    /**
     * Same pattern as publishFeedRefresh, but posts HideMsgData for this nid.
     */
    override fun hideMessage() {
        val viewModel =
            activity?.run { ViewModelProvider(this).get(HideMsgViewModel::class.java) }
        viewModel?.run { liveData?.postValue(HideMsgData(nid)) }
    }

    override fun createPresenter(): IPresenter {
        return CommunityPresenter()
    }

    override fun getPageName(): String {
        return ""
    }

    /**
     * Clears the no-more-data state that appendData sets on an empty page, so load-more works
     * again. The header is closed after a fixed 1000 ms delay, because this method only publishes
     * the refresh and does not wait for data.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout?.setNoMoreData(false)
        publishFeedRefresh()
        this.refreshLayout?.finishRefresh(1000)
    }

    /**
     * The result arrives through appendData or onLoadMoreFailed, and both close the load-more
     * footer.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        (presenter as IPresenter).load()
    }

    /**
     * Starts the first-page search right after the base class load. The push SDK is initialised
     * only if the router returns a provider and the fragment still has a context.
     */
    override fun loadData() {
        super.loadData()
        loadFeedData()
        //获取IPushProvider服务
        val provider = DYRouter.getInstance().navigation(IPushProvider::class.java)
        context?.let { provider?.initPushSdk(it) }
        //曝光上报
        CommunityDot.reportNewsListPageExpose()
    }

    /**
     * Both callbacks publish a refresh only while the page is visible and its view exists, so
     * hidden tabs do no work.
     */
    inner class MyUserStateInterface : DefaultUserStateInterface() {
        override fun onUserInfoUpdated() {
            super.onUserInfoUpdated()
            // Only refreshes when userVisibleHint holds and the view has been created.
            if (userVisibleHint && recyclerView != null) {
                publishFeedRefresh()
            }
        }

        override fun onUserStateChanged(isOffline: Boolean) {
            super.onUserStateChanged(isOffline)
            if (userVisibleHint && recyclerView != null) {
                publishFeedRefresh()
            }
        }
    }

    /**
     * Arguments are read before the view is created because the presenter calls need contentType.
     * The context casts require the host activity to be both a ViewModelStoreOwner and a
     * LifecycleOwner. The observer is tied to the activity's lifecycle, not the view's, which is
     * why onDestroyView removes it explicitly.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        nid = arguments?.getString(NID_KEY)
        title = arguments?.getString(TITLE_KEY)
        contentType = arguments?.getString(CONTENT_TYPE_KEY) ?: "4"
        //订阅tabIndex消息，index为1时列表回到顶部或自动刷新
        ViewModelProvider(context as ViewModelStoreOwner).get(LaunchEventModel::class.java)
            .tabIndexEvent.observe(context as LifecycleOwner, object : Observer<Int> {
                override fun onChanged(t: Int?) {
                    // If the list is scrolled down, it returns to the top. Example: with the first
                    // fully visible position at 1, it smooth-scrolls straight to 0. At position
                    // 10, it first jumps to 2 so the animation covers only two rows. If the list
                    // is already at the top, it starts an automatic refresh instead.
                    if (userVisibleHint && recyclerView != null && t == 1) {
                        if (recyclerView?.canScrollVertically(-1) == true) {
                            if (recyclerView?.layoutManager is LinearLayoutManager) {
                                if (((recyclerView?.layoutManager) as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() < 3) {
                                    recyclerView?.smoothScrollToPosition(0)
                                } else {
                                    recyclerView?.scrollToPosition(2)
                                    // Posting defers the smooth scroll until the jump to position
                                    // 2 has been laid out.
                                    recyclerView?.post { recyclerView?.smoothScrollToPosition(0) }
                                }
                            }
                        } else if (refreshLayout != null) {
                            // Prevents a second refresh from starting while a refresh or load-more
                            // is still running.
                            if (refreshLayout?.isRefreshing != true && refreshLayout?.isLoading != true) {
                                refreshLayout?.autoRefresh(0, 250, 1.0f)
                            }
                        }
                    }
                }
            }.also { tabIndexObserver = it })
        // LikeManager, UserKit and tab index listeners are removed again in onDestroyView().
        LikeManager.addListener(this)
        //用户信息/状态监听
        UserKit.addUserStateListener(userStateListener)
        return createView(inflater, container, savedInstanceState, R.layout.community_feed_fragment)
    }


    /**
     * Registers the renderable item types and creates the shared items list that the adapter and
     * the IView callbacks write to.
     */
    override fun initView() {
        recyclerView = rootView.findViewById<RecyclerView>(R.id.community_recycler_view)
        (recyclerView?.itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)
        // These ListItem objects are the card types the adapter can render, one per content kind,
        // plus the blank footer. They are not feed data.
        val initialItems: MutableList<ListItem> = ArrayList()
        initialItems.add(CommunityCollocationItem())
        initialItems.add(CommunityBannerItem(title))
        initialItems.add(CommunityWardrobeItem())
        initialItems.add(CommunityRecommendItem(title, title))
        initialItems.add(CommunityVideoItem(title, title))
        initialItems.add(CommunityMoodItem(title, title))
        //底部增加一个高度为76dp的空白footer
        val view = TextView(context)
        view.run {
            height = DYDensityUtils.dip2px(76f)
        }
        initialItems.add(FooterItem(view))
        items = ArrayList()
        // The loadMore override uses refreshLayout!!, so it depends on refreshLayout having been
        // found further down in this method.
        val adapter = object : ListLoadMoreAdapter(context, initialItems, items as ArrayList<ListInfo>) {
            override fun loadMore() {
                this@CommunityFragment.onLoadMore(this@CommunityFragment.refreshLayout!!)
            }
        }
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // A -1 from either call means there is no position to walk. Reporting also needs
                // userVisibleHint and dotReportEnabled.
                if (first != -1 && last != -1 && userVisibleHint && dotReportEnabled) {
                    // Visible adapter positions are used directly as indexes into items. Positions
                    // beyond the list are skipped.
                    for (i in first..last) {
                        if (items == null || i >= items!!.size) {
                            continue
                        }
                        // Counts the leading non-content items before the first recommend, video
                        // or mood item, so reported positions start at 1 on the first content
                        // card. Example: for [banner, wardrobe, recommend, recommend], backItemPos
                        // is 2, and index 3 reports "2". If there is no content item, backItemPos
                        // equals items.size.
                        var backItemPos = 0
                        val itemInfo = items!![i]
                        for (item in items!!) {
                            if (item is CommunityRecommendInfo || item is CommunityVideoListInfo || item is CommunityMoodListInfo) {
                                break
                            }
                            backItemPos++
                        }
                        if (nid != null) {
                            when (itemInfo) {
                                is CommunityRecommendInfo -> {
                                    // The first exposure for a nid creates its list. Later
                                    // exposures report only ids not yet in that list; continue
                                    // skips an already-seen id and moves to the next position.
                                    if (null == exposedContentIds[nid!!]){
                                        exposedContentIds[nid!!] = ArrayList<String>().apply {
                                            add(itemInfo.detailInfo.contentId)
                                            CommunityDot.reportNoteExpose(title, itemInfo.detailInfo.contentId, (i + 1 - backItemPos).toString(), itemInfo.detailInfo.contentType, itemInfo.detailInfo.recDotType)
                                        }
                                    }else {
                                        if (exposedContentIds[nid!!]!!.contains(itemInfo.detailInfo.contentId)){
                                            continue
                                        }else {
                                            exposedContentIds[nid!!]!!.add(itemInfo.detailInfo.contentId)
                                            CommunityDot.reportNoteExpose(title, itemInfo.detailInfo.contentId, (i + 1 - backItemPos).toString(), itemInfo.detailInfo.contentType, itemInfo.detailInfo.recDotType)
                                        }
                                    }
                                }
                                is CommunityVideoListInfo -> {
                                    // Same once-per-id rule as the recommend branch, but reading
                                    // detailInfoBean.
                                    if (null == exposedContentIds[nid!!]){
                                        exposedContentIds[nid!!] = ArrayList<String>().apply {
                                            add(itemInfo.detailInfoBean.contentId)
                                            CommunityDot.reportNoteExpose(title, itemInfo.detailInfoBean.contentId, (i + 1 - backItemPos).toString(), itemInfo.detailInfoBean.contentType, itemInfo.detailInfoBean.recDotType)
                                        }
                                    }else {
                                        if (exposedContentIds[nid!!]!!.contains(itemInfo.detailInfoBean.contentId)){
                                            continue
                                        }else {
                                            exposedContentIds[nid!!]!!.add(itemInfo.detailInfoBean.contentId)
                                            CommunityDot.reportNoteExpose(title, itemInfo.detailInfoBean.contentId, (i + 1 - backItemPos).toString(), itemInfo.detailInfoBean.contentType, itemInfo.detailInfoBean.recDotType)
                                        }
                                    }
                                }
                                is CommunityMoodListInfo -> {
                                    if (null == exposedContentIds[nid!!]){
                                        exposedContentIds[nid!!] = ArrayList<String>().apply {
                                            add(itemInfo.detailInfoBean.contentId)
                                            CommunityDot.reportNoteExpose(title, itemInfo.detailInfoBean.contentId, (i + 1 - backItemPos).toString(), itemInfo.detailInfoBean.contentType, itemInfo.detailInfoBean.recDotType)
                                        }
                                    }else {
                                        if (exposedContentIds[nid!!]!!.contains(itemInfo.detailInfoBean.contentId)){
                                            continue
                                        }else {
                                            exposedContentIds[nid!!]!!.add(itemInfo.detailInfoBean.contentId)
                                            CommunityDot.reportNoteExpose(title, itemInfo.detailInfoBean.contentId, (i + 1 - backItemPos).toString(), itemInfo.detailInfoBean.contentType, itemInfo.detailInfoBean.recDotType)
                                        }
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        refreshLayout = rootView.findViewById(R.id.community_refresh_layout)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        // Auto load-more on the layout is off, so the adapter's loadMore override is the other
        // route into onLoadMore.
        refreshLayout?.setEnableAutoLoadMore(false)
        // A header is installed only when a context is available; otherwise the layout keeps its
        // existing header.
        val headView = context?.let { CircleLoadingHeader(it) }
        if (headView != null) {
            refreshLayout?.setRefreshHeader(headView)
        }
        statusView = rootView.findViewById(R.id.community_status_view)
        // The status view's retry button calls onRetryClick.
        statusView?.setErrorListener(this)
    }

    fun setDotReportEnabled(reportable:Boolean){
        this.dotReportEnabled = reportable
    }

    /**
     * Repeats the first-page search and also clears no-more-data, so paging can resume after an
     * error.
     */
    override fun onRetryClick() {
        showLoading(true)
        refreshLayout?.setNoMoreData(false)
        (presenter as IPresenter).search(nid, contentType)
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            statusView?.showLoadingView()
        } else {
            statusView?.dismissLoadingView()
        }
    }

    /**
     * A result that is empty, or holds only a FooterInfo, goes to showEmpty, which also clears the
     * list. Otherwise the list is replaced wholesale and fully redrawn. finishRefresh runs only on
     * this data path.
     */
    override fun showData(items: List<ListInfo>) {
        showLoading(false)
        if (items.isEmpty()) {
            showEmpty(true)
            return
        } else if (items.size == 1 && items.last() is FooterInfo) {
            showEmpty(true)
            return
        }
        refreshLayout?.finishRefresh()
        this.items?.clear()
        this.items?.addAll(items)
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * An empty page sets no-more-data, and it stays set until onRefresh or onRetryClick clears it.
     * The current trailing FooterInfo is removed before appending, so only the footer from the new
     * page, if it has one, ends up last.
     */
    override fun appendData(items: List<ListInfo>) {
        refreshLayout?.finishLoadMore()
        if (items.isEmpty()) {
            refreshLayout?.setNoMoreData(true)
            return
        }

        if (this.items?.lastOrNull() is FooterInfo) {
            this.items?.removeAt(this.items!!.size - 1)
        }
        this.items?.addAll(items)
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * A failed first page clears the list through showError and shows the error view.
     */
    override fun onRefreshFailed() {
        refreshLayout?.finishRefresh()
        showError(true)
    }

    override fun onLoadMoreFailed() {
        // Passes false as the success flag. The items list is not changed, so the rows already
        // loaded stay visible.
        refreshLayout?.finishLoadMore(false)
    }

    /**
     * The flag shows or hides the empty view, but the list is cleared and redrawn in both cases.
     */
    override fun showEmpty(isLoading: Boolean) {
        items?.clear()
        recyclerView?.adapter?.notifyDataSetChanged()
        if (isLoading) {
            statusView?.showEmptyView()
        } else {
            statusView?.dismissEmptyView()
        }
    }

    /**
     * Same as showEmpty, but toggles the error view.
     */
    override fun showError(isLoading: Boolean) {
        items?.clear()
        recyclerView?.adapter?.notifyDataSetChanged()
        if (isLoading) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }
    }

    /**
     * 接收点赞事件
     */
    override fun onLikeChangeListener(
        contentId: String,
        status: String,
        num: String,
        success: Boolean
    ) {
        //点赞失败不做处理
        if (!success) {
            return
        }
        // Scans the adapter's data for recommend, mood and video items whose contentId matches,
        // and updates their like count and status in place. needRefreshIndex keeps only the last
        // match. Example: if matches sit at 4 and 9, both are updated but only 9 is notified. An
        // item with null upDownInfo is left unchanged but still counts as a match.
        var refresh = false
        var needRefreshIndex = -1
        if (recyclerView?.adapter is ListAdapter) {
            val dataList = (recyclerView?.adapter as ListAdapter).getData()
            if (dataList == null || dataList.isEmpty()) {
                return
            }
            for (i in 0 until dataList.size) {
                val itemInfo = dataList[i]
                var innerItem: DetailInfoBean? = null
                if (itemInfo is CommunityRecommendInfo) {
                    innerItem = itemInfo.detailInfo
                } else if (itemInfo is CommunityMoodListInfo) {
                    innerItem = itemInfo.detailInfoBean
                } else if (itemInfo is CommunityVideoListInfo) {
                    innerItem = itemInfo.detailInfoBean
                }
                if (innerItem == null) {
                    continue
                }
                if (innerItem.contentId == contentId) {
                    needRefreshIndex = i
                    innerItem.upDownInfo?.num = num
                    innerItem.upDownInfo?.upDownStatus = status
                    refresh = true
                }
            }
            if (refresh) {
                (recyclerView?.adapter as ListAdapter).notifyItemChanged(needRefreshIndex)
            }
        }
    }

    /**
     * 通过帖子id从列表中删除帖子
     */
    fun removeItemByContentId(contentId: String) {
        // Removes only the first item whose contentId matches, notifies that index, and stops. Any
        // later item with the same id stays. Non-content items give a null innerItem, and null
        // never equals the non-null contentId, so they are never removed.
        if (recyclerView?.adapter is ListAdapter) {
            val dataList = (recyclerView?.adapter as ListAdapter).getData()
            if (dataList != null) {
                for (i in 0 until dataList.size) {
                    val itemInfo = dataList[i]
                    var innerItem: DetailInfoBean? = null
                    if (itemInfo is CommunityRecommendInfo) {
                        innerItem = itemInfo.detailInfo
                    } else if (itemInfo is CommunityMoodListInfo) {
                        innerItem = itemInfo.detailInfoBean
                    } else if (itemInfo is CommunityVideoListInfo) {
                        innerItem = itemInfo.detailInfoBean
                    }
                    if (innerItem?.contentId == contentId) {
                        dataList.remove(itemInfo)
                        (recyclerView?.adapter as ListAdapter).notifyItemRemoved(i)
                        return
                    }
                }
            }
        }
    }

    /**
     * Called from onDestroyView so the cache never returns views from an old view hierarchy.
     */
    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * 根据控件Id返回fragment内部的控件
     */
    fun findCachedViewById(itemId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![itemId]
        if (view == null) {
            view = getView()?.findViewById<View>(itemId) ?: return null
            viewCache!![itemId] = view
        }
        return view
    }

    /**
     * Undoes every registration made in onCreateView; the tab observer is removed only if one was
     * stored. exposedContentIds is not cleared here, so ids already reported stay recorded for
     * later views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LikeManager.removeListener(this)
        UserKit.removeUserStateListener(userStateListener)
        tabIndexObserver?.let {
            ViewModelProvider(context as ViewModelStoreOwner).get(LaunchEventModel::class.java).tabIndexEvent.removeObserver(it)
        }
        clearFindViewByIdCache()
    }
}
