/*
 * Shows a user's liked items in a two-column grid and switches between that list, a private
 * placeholder scroll view and status views for loading, empty and error states. Arguments read in
 * onCreateView set the page mode, privacy flag and uid. initView builds the adapter over the
 * shared `list`, and refreshContent then picks which layer is visible and asks the presenter to
 * load likes. The load callbacks change `list` in place and notify the adapter. Most methods first
 * call PatchProxy.proxy with their own number and return at once when the result reports
 * isSupport, handing back its result if the method returns a value.
 */
package cn.dalroro.usercenter.homepage.like

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.university.lib.list.business.FooterItem
import cn.dalroro.usercenter.homepage.IFragmentRefresh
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

class LikeFragment : MvpFragment(), IView, OnRefreshListener, OnRefreshLoadMoreListener, DYStatusView.ErrorEventListener, IFragmentRefresh {
    var recyclerView: RecyclerView? = null
    var refreshLayout: DYRefreshLayout? = null
    var statusView: DYStatusView? = null
    var mineScrollView: NestedScrollView? = null
    var privateScrollView: NestedScrollView? = null
    /**
     * Set from the "uid" argument; on the user's own page refreshContent overwrites it with the
     * logged-in uid each time it runs.
     */
    var uid: String? = null
    /**
     * When true, the private scroll view replaces the list, and setRefreshing, setLoadingMore and
     * setHasMore hide their status views instead of showing them.
     */
    var isPrivate = false
    /**
     * Same ArrayList instance that initView hands to ListAdapter, so editing it and then calling
     * notifyDataSetChanged is what changes the grid; it is null until initView runs.
     */
    var list: MutableList<ListInfo>? = null
    var listCountChangeListener: OnListCountChangeListener? = null
    /**
     * Created lazily by findCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    var isMinePage = true

    /**
     * Only acts when the adapter is a ListAdapter; notifying after clearData makes the grid redraw
     * with no rows.
     */
    private fun clearAdapter() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4081, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        val adapter = recyclerView?.adapter
        if (adapter is ListAdapter) {
            adapter.clearData()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Has three outcomes: own page while logged out shows the empty view with a login prompt and
     * loads nothing; private mode shows the private scroll view and dismisses every status view;
     * otherwise it resets the list layer and requests likes.
     */
    private fun refreshContent() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4080, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        // 是否是自己主页，且用户未登陆
        if (isMinePage && !UserInfoManager.getInstance().isLogin()) {
            clearAdapter()
            // setLoadingMore(true) writes its own empty message, so the login prompt set on the
            // next line is the text that ends up shown.
            setLoadingMore(true)
            statusView?.setEmptyMessageTextView("登录后查看")
            privateScrollView?.visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
            // Clearing the no-more-data flag lets load-more work again once content can be loaded.
            refreshLayout?.setNoMoreData(false)

            return
        }
        if (isPrivate) {
            privateScrollView?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.GONE
            statusView?.dismissErrorView()
            statusView?.dismissEmptyView()
            statusView?.dismissLoadingView()
            return
        } else {
            privateScrollView?.visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
            refreshLayout?.setNoMoreData(false)
            statusView?.reset()
            statusView?.setEmptyClickListener(null)
        }
        if (isMinePage) {
            // The uid is read fresh on each call, so a login change is picked up on the next
            // refresh.
            uid = if (UserInfoManager.getInstance().isLogin()) UserInfoManager.getInstance().getUid() else "0"
        }
        // With a null uid, such as another user's page opened without a "uid" argument, no request
        // is made.
        uid?.let {
            (mPresenter as IPresenter?)?.loadLikes(it)
        }
    }

    override fun refreshFragment(isPrivate: Boolean, type: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Byte.valueOf((if (isPrivate) 1 else 0).toByte()), Integer.valueOf(type)), this, patchRedirect, false, 4092, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Integer.TYPE), Void.TYPE).isSupport) {
            return
        }
        // A type 3 call is ignored when the grid is scrolled at all or when this is not the user's
        // own page; for example, a scroll offset of 120 returns here and leaves isPrivate
        // unchanged. A null recyclerView counts as offset 0.
        if (type == 3 && ((recyclerView?.computeVerticalScrollOffset() ?: 0) > 0 || !isMinePage)) {
            return
        }
        this.isPrivate = isPrivate
        refreshContent()
    }

    override fun initView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4076, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        // Registers three item kinds for the adapter; the footer wraps a blank TextView 76dp tall.
        recyclerView = mRootView.findViewById(R.id.like_recycler_view)
        val items = ArrayList<ListItem>()
        items.add(LikeItem())
        items.add(EmptyItem())
        val header = TextView(context)
        header.height = DYDensityUtils.dip2px(76F)
        items.add(FooterItem(header))
        list = ArrayList()
        val adapter = ListAdapter(context, items, list as ArrayList<ListInfo>)
        recyclerView?.layoutManager = GridLayoutManager(context, 2)

        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (PatchProxy.proxy(arrayOf<Any>(outRect, view, parent, state), this, patchRedirect, false, 4229, arrayOf<Class<*>>(Rect::class.java, View::class.java, RecyclerView::class.java, RecyclerView.State::class.java), Void.TYPE).isSupport) {
                    return
                }
                // 首行顶部间距更大，右列左侧留出间距
                val pos = parent.getChildAdapterPosition(view)
                if (pos == 0 || pos == 1) {
                    outRect.top = DYDensityUtils.dip2px(20F)
                } else {
                    outRect.top = DYDensityUtils.dip2px(15F)
                }
                if (pos % 2 == 1) {
                    outRect.left = DYDensityUtils.dip2px(7.5f)
                }
            }
        })
        recyclerView?.adapter = adapter
        refreshLayout = mRootView.findViewById(R.id.like_refresh_layout)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        // Automatic load-more is off and pull-down refresh is disabled, while both listeners stay
        // registered on the layout.
        refreshLayout?.setEnableAutoLoadMore(false)
        refreshLayout?.setEnableRefresh(false)

        // The circular loading header is only installed when a context is available.
        context?.let {
            val headerView = CircleLoadingHeader(it)
            refreshLayout?.setRefreshHeader(headerView)

        }
        statusView = mRootView.findViewById(R.id.like_status_view)
        statusView?.setErrorListener(this)

        // mineScrollView is shown and hidden by the three status setters, and privateScrollView by
        // refreshContent.
        mineScrollView = mRootView.findViewById(R.id.nested_scroll_view)
        privateScrollView = mRootView.findViewById(R.id.private_nested_scroll_view)
    }

    override fun onLazyLoad() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4077, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        // Returns at once when logged in, so in this class a logged-in load comes from
        // refreshFragment, onRefresh or onRetryClick.
        if (UserInfoManager.getInstance().isLogin()) return
        refreshContent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val result = PatchProxy.proxy(arrayOf(inflater, container, savedInstanceState), this, patchRedirect, false, 4075, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (result.isSupport) {
            return result.result as View
        }
        // Without arguments, the defaults stay in place: isMinePage true, isPrivate false, and uid
        // null.
        val args = arguments
        if (args != null) {
            isMinePage = args.getBoolean("isMinePage", true)
            isPrivate = args.getBoolean("isPrivate", false)
        }
        val userId = arguments
        uid = userId?.getString("uid")

        return super.createView(inflater, container, savedInstanceState, R.layout.like_fragment)
    }

    override fun onRefreshError() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4083, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        // Reports the failure by showing the error view through setRefreshing(true).
        setRefreshing(true)
    }

    override fun setRefreshing(bool: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Byte.valueOf((if (bool) 1 else 0).toByte())), this, patchRedirect, false, 4090, arrayOf<Class<*>?>(java.lang.Boolean.TYPE), Void.TYPE).isSupport) {
            return
        }
        // Controls the error view: true shows mineScrollView and the error view, and false hides
        // both. In private mode both are always hidden.
        if (isPrivate) {
            mineScrollView?.visibility = View.GONE
            statusView?.dismissErrorView()
            return
        } else {
            mineScrollView?.visibility = if (bool) View.VISIBLE else View.GONE
        }
        if (bool) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }
    }

    override fun setLoadingMore(bool: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Byte.valueOf((if (bool) 1 else 0).toByte())), this, patchRedirect, false, 4091, arrayOf<Class<*>?>(java.lang.Boolean.TYPE), Void.TYPE).isSupport) {
            return
        }
        // Same pattern as setRefreshing but for the empty view, which it fills with its own
        // message before showing it.
        if (isPrivate) {
            mineScrollView?.visibility = View.GONE
            statusView?.dismissEmptyView()
            return
        } else {
            mineScrollView?.visibility = if (bool) View.VISIBLE else View.GONE
        }
        if (bool) {
            statusView?.setEmptyMessageTextView("还没有喜欢~")
            statusView?.showEmptyView()
        } else {
            statusView?.dismissEmptyView()
        }
    }

    override fun onLoadMoreError() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4085, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        // Passing false ends the load-more animation as failed and leaves the list unchanged.
        refreshLayout?.finishLoadMore(false)
    }

    override fun onRefreshSuccess(list: MutableList<ListInfo>) {
        if (PatchProxy.proxy(arrayOf<Any>(list), this, patchRedirect, false, 4082, arrayOf<Class<*>?>(List::class.java), Void.TYPE).isSupport) {
            return
        }
        // Clearing first means a refresh replaces the old rows rather than appending to them.
        // setHasMore(false) also dismisses the loading view that onRetryClick may have shown.
        this.list?.clear()
        this.setHasMore(false)
        // An empty result leaves the grid empty and shows the empty view instead of adding rows.
        if (list.isEmpty()) {
            recyclerView?.adapter?.notifyDataSetChanged()
            setLoadingMore(true)
            return
        }
        refreshLayout?.finishRefresh()
        this.list?.addAll(list)
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun createLikePresenter(): IPresenter {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4078, arrayOfNulls<Class<*>>(0), IPresenter::class.java)
        if (result.isSupport) {
            return result.result as IPresenter
        }
        // Each call builds a new LikePresenter.
        return LikePresenter()
    }

    override fun setHasMore(bool: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Byte.valueOf((if (bool) 1 else 0).toByte())), this, patchRedirect, false, 4089, arrayOf<Class<*>?>(java.lang.Boolean.TYPE), Void.TYPE).isSupport) {
            return
        }
        // Controls the loading view with the same visibility rules as setRefreshing and
        // setLoadingMore.
        if (isPrivate) {
            mineScrollView?.visibility = View.GONE
            statusView?.dismissLoadingView()
            return
        } else {
            mineScrollView?.visibility = if (bool) View.VISIBLE else View.GONE
        }
        if (bool) {
            statusView?.showLoadingView()
        } else {
            statusView?.dismissLoadingView()
        }
    }

    override fun onLoadMoreSuccess(list: MutableList<ListInfo>) {
        if (PatchProxy.proxy(arrayOf<Any>(list), this, patchRedirect, false, 4084, arrayOf<Class<*>?>(List::class.java), Void.TYPE).isSupport) {
            return
        }
        refreshLayout?.finishLoadMore()

        // An empty page marks the layout as having no more data and keeps the current rows.
        if (list.isEmpty()) {
            refreshLayout?.setNoMoreData(true)
            return
        }

        // Trailing rows are stripped in this order: a list ending [..., EmptyListInfo, FooterInfo]
        // loses both before the new page is appended. `this.list` is written out because the
        // parameter shadows the field.
        if (this.list?.lastOrNull() is FooterInfo) {
            this.list?.removeAt(this.list!!.size - 1)
        }
        if (this.list?.lastOrNull() is EmptyListInfo) {
            this.list?.removeAt(this.list!!.size - 1)
        }
        this.list?.addAll(list)

        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): IPresenter {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4078, arrayOfNulls<Class<*>?>(0), MvpPresenter::class.java)
        if (result.isSupport) {
            return result.result as IPresenter
        }
        // Delegates to createLikePresenter, so both creation paths build the same presenter type.
        return createLikePresenter()
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (PatchProxy.proxy(arrayOf<Any>(refreshLayout), this, patchRedirect, false, 4086, arrayOf<Class<*>?>(RefreshLayout::class.java), Void.TYPE).isSupport) {
            return
        }
        (mPresenter as IPresenter).loadMoreLikes(uid)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (PatchProxy.proxy(arrayOf<Any>(refreshLayout), this, patchRedirect, false, 4087, arrayOf<Class<*>?>(RefreshLayout::class.java), Void.TYPE).isSupport) {
            return
        }
        // Resets the no-more-data flag before reloading, so earlier end-of-list state does not
        // block later load-more.
        this.refreshLayout?.setNoMoreData(false)
        refreshContent()
    }

    override fun onRetryClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4088, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        // Shows the loading view before reloading; onRefreshSuccess later dismisses it through
        // setHasMore(false).
        setHasMore(true)
        this.refreshLayout?.setNoMoreData(false)
        refreshContent()
    }

    override fun getPageName(): String {
        return ""
    }

    override fun onDestroyView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4095, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        // The cache is cleared after the view is destroyed, so lookups made for a new view never
        // return views from the old hierarchy.
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 4094, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupport) {
            return
        }
        viewCache?.clear()

    }

    fun findCachedView(id: Int): View? {
        val result = PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(id)), this, patchRedirect, false, 4093, arrayOf<Class<*>?>(Integer.TYPE), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }
        // On a miss it searches the current root view and stores the result. A null result is
        // stored too, but since get returns null again it is looked up anew on the next call. When
        // the fragment has no view, it returns null without caching anything.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
        fun newInstance(args: Bundle): LikeFragment {
            val result = PatchProxy.proxy(arrayOf<Any>(args), this, patchRedirect, false, 4253, arrayOf<Class<*>?>(Bundle::class.java), LikeFragment::class.java)
            return if (result.isSupport) {
                result.result as LikeFragment
            } else LikeFragment().apply {
                arguments = args
            }
        }
    }

    interface OnListCountChangeListener {
        fun onListCountChanged(counts: Long, type: Int)
        companion object {
            var patchRedirect: PatchRedirect? = null
        }
    }

}
