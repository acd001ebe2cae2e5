/*
 * Shows a user's published content in a list, optionally topped by a dress list row that is loaded
 * only when keyword is non-empty. reloadData asks the presenter for the first content page and, if
 * keyword is set, the cloth list. The presenter answers through setList, appendList, showEmpty,
 * showError and showDressList, which fill itemList (the list the adapter was built with) and
 * switch the status view. The two answers are handled in either order: hasEmptyData and
 * lastLoadEmpty record each result, and whichever answer completes the pair refreshes the adapter.
 * Deletions from DeleteContentViewModel and like changes from LikeManager patch single rows.
 */
package cn.dalroro.usercenter.homepage.pub

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.dalroro.gallery.api.community.ILikeListener
import cn.dalroro.gallery.api.community.IModuleCommunityApi
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.gallery.api.viewmodel.DeleteContentStoreOwner
import cn.dalroro.gallery.api.viewmodel.DeleteContentViewModel
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListLoadMoreAdapter
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.university.lib.list.business.FooterItem
import cn.dalroro.university.lib.list.utils.ListUIUtils
import cn.dalroro.usercenter.homepage.IFragmentRefresh
import cn.dalroro.usercenter.homepage.dot.HomepageDot
import cn.dalroro.usercenter.homepage.pub.dress.DressListInfo
import cn.dalroro.usercenter.homepage.pub.dress.DressListItem

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.module.usercenter.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dranorex.DYStatusView
import com.dranorex.api.home.ClothListBean

class PubFragment : MvpFragment(), IView, OnRefreshListener, OnRefreshLoadMoreListener, DYStatusView.ErrorEventListener, IFragmentRefresh, ILikeListener {

    var recyclerView: RecyclerView? = null
    private var refreshLayout: DYRefreshLayout? = null
    var statusView: DYStatusView? = null
    var contentScrollView: NestedScrollView? = null
    /**
     * Backing list handed to the adapter in initView; the fragment mutates it directly and then
     * calls notify on the adapter.
     */
    var itemList: MutableList<ListInfo>? = null
    /**
     * Read from the "uid" argument; on the user's own page reloadData replaces it with the
     * logged-in uid.
     */
    private var uid: String? = null
    /**
     * Read from the "isMinePage" argument in onCreateView, defaulting to true when the key is
     * absent.
     */
    private var minePage = true
    var keyword: String? = null
    var clothList: ClothListBean? = null
    /**
     * Dress list state: null until known, true when no dress row will be shown, false when a
     * DressListInfo sits at index 0 and every content row is shifted down by one.
     */
    private var hasEmptyData: Boolean? = null
    /**
     * Content page state: null until the first page answers, true when it was empty or failed,
     * false when it returned items.
     */
    private var lastLoadEmpty: Boolean? = null
    var countChangeListener: OnListCountChangeListener? = null

    /**
     * Registered with observeForever in onCreateView, so it must be removed in onDestroyView or it
     * keeps receiving deletions after the view is gone.
     */
    private val viewModelObserver = object : Observer<String> {

        override fun onChanged(contentId: String) {
            removeItemById(contentId)
        }
    }

    /**
     * Empties the adapter data and resets both state flags, so later answers treat the list as
     * unloaded.
     */
    private fun resetList() {
        recyclerView?.adapter?.let {
            if (it is ListAdapter) {
                it.clearData()
                it.notifyDataSetChanged()
            }
        }
        hasEmptyData = null
        lastLoadEmpty = null
    }

    /**
     * 刷新数据
     */
    private fun reloadData() {

        // On the user's own page while logged out, the empty view is shown and no request is made;
        // the login message is set after setLoadMoreEnabled because that call overwrites the text
        // with its own no-posts message.
        if (minePage) {
            if (!UserInfoManager.getInstance().isLogin()) {
                resetList()
                setLoadMoreEnabled(true)
                statusView?.setEmptyMessageTextView("登录后查看")
                return
            }
        }

        itemList?.clear()
        hasEmptyData = null
        lastLoadEmpty = null

        statusView?.reset()
        statusView?.setEmptyClickListener(null)
        uid = if (minePage) {
            if (UserInfoManager.getInstance().isLogin()) {
                UserInfoManager.getInstance().getUid()
            } else {
                "0"
            }
        } else {
            uid
        }
        uid?.let { (presenter as IPresenter?)?.loadFirstPage(it) }
        // With no keyword no dress list is requested, so hasEmptyData is set to true right away
        // and the content answer alone decides what to render.
        if (TextUtils.isEmpty(keyword)) {
            hasEmptyData = true
        } else {
            // Requests page "1" with a size of 100.
            keyword?.let {
                (presenter as IPresenter?)?.loadClothList(it, "1", 100)
            }
        }
    }

    /**
     *删除一条内容
     */
    private fun removeItemById(contentId: String) {
        // Maps the presenter item's index to an adapter position, adding one when a dress row
        // leads the list; for example, presenter index 2 becomes adapter position 3 when
        // hasEmptyData is false.
        val adapter = recyclerView?.adapter
        if (presenter is PubPresenter && adapter is ListAdapter) {
            val profileList = (presenter as PubPresenter).items
            if (profileList.isNotEmpty()) {
                profileList.forEachIndexed { index, profileBean ->
                    if (profileBean.contentId == contentId) {
                        // Deleting the only item when no dress row exists leaves nothing to show,
                        // so the empty view is switched on.
                        if (profileList.size == 1 && hasEmptyData == true) {
                            setLoadMoreEnabled(true)
                        }

                        profileList.remove(profileBean)
                        var realIndex = index//真实索引
                        if (hasEmptyData == false) {
                            realIndex++
                        }
                        if (adapter.getData() != null && realIndex < adapter.getData()!!.size) {
                            adapter.getData()!!.removeAt(realIndex)

                            // If the last item goes while a dress row remains, a PubEmptyListInfo
                            // placeholder is appended under it and the whole list is refreshed,
                            // instead of a single removal.
                            if (profileList.size == 0 && hasEmptyData == false) {
                                itemList?.add(PubEmptyListInfo())
                                adapter.notifyDataSetChanged()
                            } else {
                                adapter.notifyItemRemoved(realIndex)
                            }

                        }
                        // Reports one removed item as a delta of -1.
                        countChangeListener?.onListCountChanged(-1L, 1)
                        // forEachIndexed is inline, so this return leaves the whole method right
                        // after the list was modified and iteration does not continue over it.
                        return
                    }
                }
            }
        }
    }


    override fun refreshFragment(clickTab: Boolean, position: Int) {
        // For tab position 3 a reload is skipped when the list is scrolled, on someone else's
        // page, or when ListUIUtils.clickEnabled() is set; that flag is reset here so only one reload
        // is skipped.
        if (position == 3) {
            if ((recyclerView?.computeVerticalScrollOffset() ?: 0) > 0){
                return
            }
            if (!minePage) {
                return
            }
            if(ListUIUtils.clickEnabled()){
                ListUIUtils.setClickEnabled(false)
                return
            }

        }
        // Clears any earlier no-more-data state so load more works again after the reload.
        refreshLayout?.setNoMoreData(false)
        reloadData()


    }

    override fun initView() {

        val bundle = arguments
        this.uid = bundle?.getString("uid")

        recyclerView = rootView.findViewById(R.id.publish_recycler_view)

        (recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // Registers every row type the adapter can render: dress list, the community module's
        // footer, empty and header items, a 76dp blank footer and the placeholder PubEmptyItem.
        val itemInfoList: MutableList<ListItem> = ArrayList()
        itemInfoList.add(DressListItem())
        itemInfoList.add(DYRouter.getInstance().navigation(IModuleCommunityApi::class.java).createFooterItem())
        itemInfoList.add(DYRouter.getInstance().navigation(IModuleCommunityApi::class.java).createEmptyItem())
        itemInfoList.add(DYRouter.getInstance().navigation(IModuleCommunityApi::class.java).createHeaderItem())

        val footer = TextView(getContext())
        footer.height = DYDensityUtils.dip2px(76f)
        itemInfoList.add(FooterItem(footer))
        itemInfoList.add(PubEmptyItem())
        itemList = ArrayList()

        val adapter = object : ListLoadMoreAdapter(getContext(), itemInfoList, itemList as ArrayList<ListInfo>) {

            override fun loadMore() {
                // Relies on refreshLayout being assigned later in initView, before any load more
                // can fire.
                this@PubFragment.onLoadMore(refreshLayout!!)

            }
        }

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(getContext())
        }
        recyclerView?.adapter = adapter
        refreshLayout = rootView.findViewById(R.id.publish_refresh_layout)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        // Auto load more and pull-to-refresh are both disabled; more pages come through the
        // adapter's loadMore callback.
        refreshLayout?.setEnableAutoLoadMore(false)
        refreshLayout?.setEnableRefresh(false)
        context?.let {
            refreshLayout?.setRefreshHeader(CircleLoadingHeader(it))
        }

        statusView = rootView.findViewById(R.id.publish_status_view)
        statusView?.run {
            setErrorListener(this@PubFragment)
        }
        contentScrollView = rootView.findViewById(R.id.nested_scroll_view)
    }

    fun onRetryLoad() {
        setRefreshing(true)
        reloadData()
    }

    override fun createPresenter(): IPresenter {
        // Uses minePage as read from the arguments in onCreateView.
        return PubPresenter(minePage)
    }

    override fun getPageName(): String {
        return ""
    }


    /**
     * Called when there is no dress list: if the content page was already empty the empty view is
     * shown; if it had items the adapter is refreshed; if it has not answered yet, setList renders
     * later using hasEmptyData = true.
     */
    override fun showEmpty() {
        clothList = null
        hasEmptyData = true
        if (lastLoadEmpty == true) {
            setLoadMoreEnabled(true)
        } else if (lastLoadEmpty == false) {
            recyclerView?.adapter?.notifyDataSetChanged()
        }
        countChangeListener?.onListUpdated(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            minePage = it.getBoolean("isMinePage",true)
        }
        // Paired with removeObserver in onDestroyView; LikeManager registration is paired the same
        // way.
        ViewModelProvider(DeleteContentStoreOwner).get(DeleteContentViewModel::class.java).contentLiveData.observeForever(viewModelObserver)
        val bundle = arguments
        this.uid = bundle?.getString("uid")
        LikeManager.addListener(this)
        return super.createView(inflater, container, savedInstanceState, R.layout.pub_fragment)
    }

    /**
     * Marks the content page as failed; the error view appears only when no dress row will fill
     * the screen.
     */
    override fun showError() {
        lastLoadEmpty = true
        if (hasEmptyData == true) {
            showLoading(true)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        LikeManager.removeListener(this)
        ViewModelProvider(DeleteContentStoreOwner).get(DeleteContentViewModel::class.java).contentLiveData.removeObserver(viewModelObserver)
        // Only the user's own page clears the shared DeleteContentStoreOwner store.
        if (minePage) {
            DeleteContentStoreOwner.viewModelStore.clear()
        }
        clearViewCache()
    }


    /**
     * true clears the list, shows the scroll view and the error view; false hides the error view.
     */
    override fun showLoading(isLoading: Boolean) {
        resetList()
        contentScrollView?.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }

    }

    /**
     * true shows the empty view with the no-posts message; false hides it.
     */
    override fun setLoadMoreEnabled(enable: Boolean) {
        contentScrollView?.visibility = if (enable) View.VISIBLE else View.GONE
        if (enable) {
            statusView?.setEmptyMessageTextView("还没有发布~")
            statusView?.showEmptyView()
        } else {
            statusView?.dismissEmptyView()
        }
    }

    override fun showNoMoreData() {
        refreshLayout?.finishLoadMore(false)
    }

    /**
     * Empty page: with no dress row the empty view is shown, with a dress row a placeholder is
     * appended under it, and while the dress answer is pending nothing is rendered yet. Non-empty
     * page: items are appended, but the adapter is notified only once hasEmptyData is known.
     */
    override fun setList(list: MutableList<ListInfo>) {
        setRefreshing(false)
        if (list.isEmpty()) {
            lastLoadEmpty = true
            if (hasEmptyData == true) {
                recyclerView?.adapter?.notifyDataSetChanged()
                setLoadMoreEnabled(true)
            } else if (hasEmptyData == false) {
                itemList?.add(PubEmptyListInfo())
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        } else {
            refreshLayout?.finishRefresh()
            lastLoadEmpty = false
            itemList?.addAll(list)
            if (hasEmptyData != null) {
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        }


    }

    override fun setRefreshing(isRefreshing: Boolean) {
        contentScrollView?.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        if (isRefreshing) {
            statusView?.showLoadingView()
        } else {
            statusView?.dismissLoadingView()
        }
    }


    /**
     * An empty page marks the end of data; otherwise a trailing FooterInfo is dropped before the
     * new items are appended.
     */
    override fun appendList(list: MutableList<ListInfo>) {
        refreshLayout?.finishLoadMore()
        if (list.isEmpty()) {
            refreshLayout?.setNoMoreData(true)
        } else {
            if (itemList?.lastOrNull() is FooterInfo) {
                itemList?.removeAt(itemList!!.size - 1)
            }
            itemList?.addAll(list)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Failed like changes are ignored. On success the presenter's bean is updated and its row
     * rebuilt by contentType ("1" list, "2" feed, "4" card); other types keep their old row but
     * are still redrawn. The row position is shifted past the dress row as in removeItemById.
     */
    override fun onLikeChangeListener(contentId: String, status: String, num: String, success: Boolean) {
        if (!success) {
            return
        }
        val adapter = recyclerView?.adapter
        if (presenter is PubPresenter && adapter is ListAdapter) {
            val api = DYRouter.getInstance().navigation(IModuleCommunityApi::class.java)
            (presenter as PubPresenter).items.forEachIndexed { index, profileBean ->
                if (profileBean.contentId == contentId) {
                    profileBean.upDownInfo?.num = num
                    profileBean.upDownInfo?.upDownStatus = status
                    var realIndex = index//真实索引
                    if (hasEmptyData == false) {
                        realIndex++
                    }
                    if (adapter.getData() != null && adapter.getData()!!.isNotEmpty() && realIndex < adapter.getData()!!.size) {
                        when (profileBean.contentType) {
                            "1" -> api?.createListInfo(profileBean, minePage)?.let { listInfo ->
                                adapter.getData()!![realIndex] = listInfo
                            }
                            "2" -> api?.createFeedListInfo(profileBean, minePage)?.let { listInfo ->
                                adapter.getData()!![realIndex] = listInfo
                            }
                            "4" -> api?.createCardListInfo(profileBean, minePage)?.let { listInfo ->
                                adapter.getData()!![realIndex] = listInfo
                            }
                        }
                        adapter.notifyItemChanged(realIndex)
                    }
                    return
                }
            }
        }

    }

    /**
     * Asks the presenter for the next page of the current uid.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        (presenter as IPresenter).loadMore(uid)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.refreshLayout?.setNoMoreData(false)
        reloadData()

    }

    /**
     * Retry from the error view shows loading, clears the no-more-data state and reloads.
     */
    override fun onRetryClick() {
        setRefreshing(true)
        refreshLayout?.setNoMoreData(false)
        reloadData()
    }

    /**
     * Replaces any earlier dress row at index 0 and marks hasEmptyData false. If the content page
     * was already empty, a placeholder follows the dress row; the adapter is refreshed only if the
     * content page has answered. Each cloth record gets a show event with its 1-based position.
     */
    override fun showDressList(dressListInfo: DressListInfo) {
        setRefreshing(false)
        if (!itemList.isNullOrEmpty() && itemList?.first() is DressListInfo) {
            itemList?.removeAt(0)
        }
        hasEmptyData = false
        clothList = dressListInfo.clothList
        itemList?.add(0, dressListInfo)
        if (lastLoadEmpty == true) {
            itemList?.add(PubEmptyListInfo())
        }
        if (lastLoadEmpty != null) {
            recyclerView?.adapter?.notifyDataSetChanged()
        }

        if (!clothList?.records.isNullOrEmpty()) {
            clothList?.records?.forEachIndexed { index, clothBean ->
                HomepageDot.dotDressItemShow(clothBean.id.toString(), clothBean.uid.toString(), (index + 1).toString())
            }
        }
        countChangeListener?.onListUpdated(true)

    }

    /**
     * onListCountChanged receives -1 and 1 from a deletion; onListUpdated receives true from
     * showDressList and false from showEmpty.
     */
    interface OnListCountChangeListener {
        fun onListCountChanged(delta: Long, size: Int)
        fun onListUpdated(hasDress:Boolean)
    }

    /**
     * View lookups keyed by id; cleared in onDestroyView so views from a destroyed hierarchy are
     * not returned.
     */
    private val viewCache = HashMap<Int, View?>()
    fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Returns the cached view, or looks it up in the current view and caches the result; a cached
     * null is looked up again on the next call.
     */
    fun findViewCached(viewId : Int): View? {
        return viewCache[viewId]?:view?.findViewById<View>(viewId).apply {
            viewCache[viewId] = this
        }
    }

    companion object {











        /**
         * The args may carry "uid" and "isMinePage", which are read in onCreateView and initView.
         */
        fun newInstance(args: Bundle) = PubFragment().apply {
            arguments = args

        }

    }
}
