/*
 * Shows the signed-in user's favorites in a RecyclerView inside a refresh layout, with a status
 * view for the loading, empty and error states. initView must run first, because it builds the
 * adapter around dataList, the one list that the refresh, load-more and like callbacks change
 * before they notify the adapter. onLazyLoad, refreshFragment, onRefresh and onRetryClick all go
 * through reloadData to the presenter, and the presenter answers through the IView callbacks such
 * as onRefreshSuccess and onLoadMoreSuccess. Like changes arrive from LikeManager, which the
 * fragment joins in onCreateView and leaves in onDestroyView. Every method first calls
 * PatchProxy.proxy and, when that result reports isSupport, returns its result or skips its own
 * body.
 */
package cn.dalroro.usercenter.homepage.fav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.dalroro.gallery.api.community.ILikeListener
import cn.dalroro.gallery.api.community.IModuleCommunityApi
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListLoadMoreAdapter
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.university.lib.list.business.FooterItem
import cn.dalroro.usercenter.homepage.IFragmentRefresh

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.module.base.mvp.MvpPresenter
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.module.usercenter.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dranorex.DYStatusView

class FavoriteFragment : MvpFragment(), IView, OnRefreshListener,
    OnRefreshLoadMoreListener, DYStatusView.ErrorEventListener,IFragmentRefresh,ILikeListener{
    companion object {
        /**
         * Passed as the redirect argument to every PatchProxy.proxy call in this class, including
         * the one in the anonymous adapter's loadMore.
         */
        @JvmField
        var patchRedirect: PatchRedirect? = null

        /**
         * Runs the proxy check before building anything, so a supported result replaces the new
         * instance; otherwise the caller's Bundle becomes the fragment's arguments unchanged.
         */
        fun newInstance(args: Bundle): FavoriteFragment {
            val result = PatchProxy.proxy(
                arrayOf<Any>(args),
                this,
                patchRedirect,
                false,
                4178,
                arrayOf<Class<*>>(Bundle::class.java),
                FavoriteFragment::class.java
            )
            if (result.isSupport) {
                return result.result as FavoriteFragment
            }
            val fragment = FavoriteFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView; this and the next three views stay null until then, which is why every
     * use goes through a safe call.
     */
    var recyclerView: RecyclerView? = null
    var refreshLayout: DYRefreshLayout? = null
    var statusView: DYStatusView? = null
    var nestedScrollView: NestedScrollView? = null
    /**
     * Holds the same ArrayList that initView hands to the ListLoadMoreAdapter, so clearing or
     * adding here changes what the adapter shows once it is notified.
     */
    private var dataList: MutableList<ListInfo>? = null
    //findViewById结果缓存
    private var viewCache: HashMap<Int,View?>? = null

    /**
     * Empties the list through the adapter's own clearData rather than through dataList, then
     * redraws; nothing happens when the adapter is missing or is not a ListAdapter.
     */
    private fun refreshList() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3938,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        recyclerView?.adapter.let {
            if (it is ListAdapter) {
                it.clearData()
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Two paths: when logged in, it drops any custom empty-view setup and asks the presenter for a
     * fresh first page; when logged out, it empties the list and shows the empty view without
     * contacting the presenter.
     */
    private fun reloadData() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3934,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        if (UserInfoManager.getInstance().isLogin()) {
            statusView?.resetEmptyView()
            // With no click listener, a tap on the empty view does nothing while the first page
            // loads.
            statusView?.setEmptyClickListener(null as DYStatusView.EmptyClickListener?)
            if (UserInfoManager.getInstance().isLogin()) {
                (mPresenter as IPresenter?)?.refreshFavorites()
            }
        } else {
            refreshList()
            setLoadingMore(true)
            // Must come after setLoadingMore(true), which writes its own default empty text; this
            // line overwrites that text with the login prompt.
            statusView?.setEmptyMessageTextView("登录后查看")
        }
    }

    /**
     * Gives the simple class name, "FavoriteFragment", unless the proxy supplies another value.
     */
    override fun getPageName(): String? {
        val result = PatchProxy.proxy(
            emptyArray<Any>(),
            this,
            patchRedirect,
            false,
            3937,
            emptyArray<Class<*>>(),
            String::class.java
        )
        if (result.isSupport) {
            return result.result as String?
        }
        return FavoriteFragment::class.simpleName
    }

    /**
     * The action flag is only forwarded to the proxy; the body decides from position alone.
     */
    override fun refreshFragment(action: Boolean, position: Int) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(if (action) 1.toByte() else 0.toByte(), position),
                this,
                patchRedirect,
                false,
                3949,
                arrayOf<Class<*>>(java.lang.Boolean.TYPE, Integer.TYPE),
                Void.TYPE
            ).isSupport
        ) {
            // position为3且列表已滚动时不刷新
            if (position == 3 && (recyclerView?.computeVerticalScrollOffset() ?: 0) > 0) {
                // For example, position 3 with the list scrolled 120 px returns here and keeps the
                // list as it is, while position 3 at offset 0 reloads; a null recyclerView counts
                // as offset 0.
                return
            }
            // Clearing the no-more-data flag lets load-more fire again after the new first page
            // arrives.
            refreshLayout?.setNoMoreData(false)
            reloadData()
        }
    }

    /**
     * Finds each view under mRootView, builds the adapter and wires the listeners; the other
     * methods rely on the fields set here.
     */
    override fun initView() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3932,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        recyclerView = mRootView.findViewById(R.id.favorite_recycler_view)
        (recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // The adapter gets these footer items in the order they are added: three from the
        // community module, then a blank spacer.
        val footerList = ArrayList<ListItem>()
        footerList.add(
            DYRouter.getInstance().navigation(
                IModuleCommunityApi::class.java
            ).createFooterItem()
        )
        footerList.add(
            DYRouter.getInstance().navigation(
                IModuleCommunityApi::class.java
            ).createEmptyItem()
        )
        footerList.add(
            DYRouter.getInstance().navigation(
                IModuleCommunityApi::class.java
            ).createHeaderItem()
        )
        // The spacer's height is 76 dp, converted to pixels for the current screen density by
        // dip2px.
        val emptyItem = TextView(context)
        emptyItem.height = DYDensityUtils.dip2px(76f)
        footerList.add(FooterItem(emptyItem))
        dataList = ArrayList()
        // loadMore reads refreshLayout only when it is called; refreshLayout itself is assigned a
        // few lines below.
        val lm: ListLoadMoreAdapter = object : ListLoadMoreAdapter(
            context, footerList, dataList as ArrayList<ListInfo>
        ) {
            override fun loadMore() {
                if (PatchProxy.proxy(
                        emptyArray<Any>(),
                        this,
                        patchRedirect,
                        false,
                        4248,
                        emptyArray<Class<*>>(),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                onLoadMore(refreshLayout!!)
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = lm
        refreshLayout = mRootView.findViewById(R.id.favorite_refresh_layout)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        // Automatic load-more and pull-down refresh are both switched off, so loading follows the
        // explicit calls in this class and the adapter's loadMore.
        refreshLayout?.setEnableAutoLoadMore(false)
        refreshLayout?.setEnableRefresh(false)
        // The circular header is set only when the fragment has a context.
        context?.let {
            refreshLayout?.setRefreshHeader(CircleLoadingHeader(it))
        }
        statusView = mRootView.findViewById(R.id.favorite_status_view)
        // Retry taps on the error view come back to onRetryClick.
        statusView?.setErrorListener(this)
        // The same container whose visibility setRefreshing, setLoadingMore and setHasMore each
        // set.
        nestedScrollView = mRootView.findViewById(R.id.nested_scroll_view)

    }

    /**
     * Shows the loading view before the first request, so onRefreshSuccess is the call that hides
     * it.
     */
    override fun onLazyLoad() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3933,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        setHasMore(true)
        reloadData()
    }

    /**
     * The like listener is registered before the layout is inflated and removed in onDestroyView,
     * so LikeManager calls onLikeChangeListener only while the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(inflater, container, savedInstanceState),
            this,
            patchRedirect,
            false,
            3930,
            arrayOf<Class<*>>(
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Bundle::class.java
            ),
            View::class.java
        )
        if (result.isSupport) {
            return result.result as View
        }
        LikeManager.addListener(this)
        return super.createView(
            inflater,
            container,
            savedInstanceState,
            R.layout.favorite_fragment
        )
    }

    /**
     * Falls back to the error state: setRefreshing(true) clears the list and shows the error view
     * with its retry action.
     */
    override fun onRefreshError() {
        if (!PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3940,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            setRefreshing(true)
        }
    }

    /**
     * Unregistering here keeps LikeManager from reaching a fragment whose views are gone, and
     * clearing the cache drops the views it holds.
     */
    override fun onDestroyView() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3931,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        super.onDestroyView()
        LikeManager.removeListener(this)
        clearViewCache()
    }

    /**
     * Controls the error state. Both true and false empty dataList; true also shows the container
     * and the error view, and false hides both.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(if (isRefreshing) 1.toByte() else 0.toByte()),
                this,
                patchRedirect,
                false,
                3947,
                arrayOf<Class<*>>(java.lang.Boolean.TYPE),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        dataList?.clear()
        recyclerView?.adapter?.notifyDataSetChanged()
        nestedScrollView?.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        if (isRefreshing) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }
    }

    /**
     * Controls the empty state. The default empty text is written on every true call, so a caller
     * that wants different text sets it afterwards, as reloadData does.
     */
    override fun setLoadingMore(isLoadingMore: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(if (isLoadingMore) 1.toByte() else 0.toByte()),
                this,
                patchRedirect,
                false,
                3948,
                arrayOf<Class<*>>(java.lang.Boolean.TYPE),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        nestedScrollView?.visibility = if (isLoadingMore) View.VISIBLE else View.GONE
        if (isLoadingMore) {
            statusView?.setEmptyMessageTextView("还没有收藏~")
            statusView?.showEmptyView()
        } else {
            statusView?.dismissEmptyView()
        }
    }

    /**
     * Ends the load-more as failed and leaves dataList as it is.
     */
    override fun onLoadMoreError() {
        if (!PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3942,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            refreshLayout?.finishLoadMore(false)
        }
    }

    /**
     * Replaces the whole list with the first page. setHasMore(false) runs first and hides the
     * container, so on an empty page the later setLoadingMore(true) makes it visible again with
     * the empty view. For example, 0 items gives the empty view; 10 items makes dataList exactly
     * those 10.
     */
    override fun onRefreshSuccess(list: MutableList<ListInfo>) {
        if (PatchProxy.proxy(
                arrayOf<Any>(list),
                this,
                patchRedirect,
                false,
                3939,
                arrayOf<Class<*>>(MutableList::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        setHasMore(false)
        dataList?.clear()
        if (list.isEmpty()) {
            recyclerView?.adapter?.notifyDataSetChanged()
            setLoadingMore(true)
            return
        }
        refreshLayout?.finishRefresh()
        dataList?.addAll(list)
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Controls the loading state. All three state methods set the same container's visibility, so
     * whichever runs last decides whether it shows.
     */
    override fun setHasMore(hasMore: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(if (hasMore) 1.toByte() else 0.toByte()),
                this,
                patchRedirect,
                false,
                3946,
                arrayOf<Class<*>>(java.lang.Boolean.TYPE),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        nestedScrollView?.visibility = if (hasMore) View.VISIBLE else View.GONE
        if (hasMore) {
            statusView?.showLoadingView()
        } else {
            statusView?.dismissLoadingView()
        }
    }

    /**
     * An empty page marks the list as having no more data and leaves the current items as they
     * are.
     */
    override fun onLoadMoreSuccess(list: MutableList<ListInfo>) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(list),
                this,
                patchRedirect,
                false,
                3941,
                arrayOf<Class<*>>(MutableList::class.java),
                Void.TYPE
            ).isSupport
        ) {
            refreshLayout?.finishLoadMore()
            if (list.isEmpty()) {
                refreshLayout?.setNoMoreData(true)
                return
            }
            //去除footer
            if (dataList?.lastOrNull() is FooterInfo) {
                dataList?.let {
                    it.size
                }?.let {
                    it - 1
                }?.let {
                    dataList?.removeAt(it)
                }
            }
            dataList?.addAll(list)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds the FavoritePresenter, typed as the IPresenter this view calls for refresh and
     * load-more.
     */
    fun createFavoritePresenter(): IPresenter {
        val result = PatchProxy.proxy(
            emptyArray<Any>(),
            this,
            patchRedirect,
            false,
            3935,
            emptyArray<Class<*>>(),
            IPresenter::class.java
        )
        if (result.isSupport) {
            return result.result as IPresenter
        }
        return FavoritePresenter()
    }

    /**
     * Delegates to createFavoritePresenter; onLikeChangeListener needs the presenter to be a
     * FavoritePresenter, and reloadData and onLoadMore cast it to IPresenter.
     */
    override fun createPresenter(): MvpPresenter<*>? {
        val result = PatchProxy.proxy(
            emptyArray<Any>(),
            this,
            patchRedirect,
            false,
            3935,
            emptyArray<Class<*>>(),
            MvpPresenter::class.java
        )
        if (result.isSupport) {
            return result.result as MvpPresenter<*>?
        }
        return createFavoritePresenter()
    }

    /**
     * Handles only successful like changes. It updates the first favorite whose contentId matches
     * and rebuilds its row.
     */
    override fun onLikeChangeListener(
        contentId: String,
        status: String,
        num: String,
        success: Boolean
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    contentId,
                    status,
                    num,
                    if (success) 1.toByte() else 0.toByte()
                ),
                this,
                patchRedirect,
                false,
                3950,
                arrayOf<Class<*>?>(
                    java.lang.String::class.java,
                    java.lang.String::class.java,
                    java.lang.String::class.java,
                    java.lang.Boolean.TYPE
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        if (!success) {
            return
        }
        val adapter = recyclerView?.adapter
        val presenter = mPresenter
        if (presenter !is FavoritePresenter || adapter !is ListAdapter) {
            return
        }
        val communityApi = DYRouter.getInstance().navigation<IModuleCommunityApi>(
            IModuleCommunityApi::class.java
        )
        // The index into presenter.favorites is also used as the index into the adapter's data, so
        // this holds only while the two lists line up one to one. Null entries never match, and
        // the break leaves later duplicates untouched.
        for ((index, fav) in presenter.favorites.withIndex()) {
            if (fav?.contentId == contentId) {
                fav.upDownInfo?.num = num
                fav.upDownInfo?.upDownStatus = status
                // The row is rebuilt according to contentType: "4" makes a card item, "1" a list
                // item and "2" a feed item. Other types keep the old row object but still get
                // notifyItemChanged. For example, a match at index 2 with type "1" replaces
                // data[2] and notifies position 2.
                if (fav.contentType == "4") {
                    communityApi?.createCardListInfo(fav, false)
                        ?.let { adapter.getData()?.set(index, it) }
                } else if (fav.contentType == "1") {
                    communityApi?.createListInfo(fav, false)
                        ?.let { adapter.getData()?.set(index, it) }
                } else if (fav.contentType == "2") {
                    communityApi?.createFeedListInfo(fav, false)
                        ?.let { adapter.getData()?.set(index, it) }
                }
                adapter.notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * Asks the presenter for the next page; the answer comes back through onLoadMoreSuccess or
     * onLoadMoreError.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (!PatchProxy.proxy(
                arrayOf<Any>(refreshLayout),
                this,
                patchRedirect,
                false,
                3943,
                arrayOf<Class<*>>(RefreshLayout::class.java),
                Void.TYPE
            ).isSupport
        ) {
            (mPresenter as IPresenter).loadFavorites()
        }
    }

    /**
     * Uses the fragment's own refreshLayout, not the parameter, then reloads the first page the
     * same way refreshFragment does.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (PatchProxy.proxy(
                arrayOf<Any>(refreshLayout),
                this,
                patchRedirect,
                false,
                3944,
                arrayOf<Class<*>>(RefreshLayout::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        this.refreshLayout?.setNoMoreData(false)
        reloadData()
    }

    /**
     * Retry from the error view: shows the loading view, allows load-more again and reloads.
     */
    override fun onRetryClick() {
        if (!PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3945,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            setHasMore(true)
            refreshLayout?.setNoMoreData(false)
            reloadData()
        }
    }

    /**
     * Empties the map but keeps it, so findCachedView fills it again on later lookups.
     */
    fun clearViewCache() {
        if (!PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                3952,
                emptyArray<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            viewCache?.clear()
        }
    }

    /**
     * Creates the cache on first use, then looks up the id. On a miss it searches the fragment's
     * view and stores the result. It returns null without caching when the fragment has no view. A
     * stored null counts as a miss, so an id that is not found is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        val result = PatchProxy.proxy(
            arrayOf<Any>(id),
            this,
            patchRedirect,
            false,
            3951,
            arrayOf<Class<*>>(Integer.TYPE),
            View::class.java
        )
        if (result.isSupport) {
            return result.result as View?
        }
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

}
