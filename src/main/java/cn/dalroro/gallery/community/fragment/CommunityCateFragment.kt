/*
 * Builds the community's top-level tab screen: a tab strip over a ViewPager whose pages are a
 * follow page, a square page and one feed page per category that the presenter returns. The
 * presenter calls back into showCateItems, showHotWords, showStatus and showMessage. The lifecycle
 * callbacks turn dot reporting on or off in every page and ask the presenter for card counts and
 * new-content markers. The lists titles, fragments and tabIds are rebuilt together, and tab
 * indexes are looked up by position in them. Shared view models push feed refreshes, message
 * hiding and content deletions into this screen.
 */
package cn.dalroro.gallery.community.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.api.viewmodel.DeleteContentStoreOwner
import cn.dalroro.gallery.api.viewmodel.DeleteContentViewModel
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.adapter.CommunityCatePagerAdapter
import cn.dalroro.gallery.community.bean.HotWordBean
import cn.dalroro.gallery.community.contract.ICommunityCatePresenter
import cn.dalroro.gallery.community.contract.ICommunityCateView
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.gallery.community.presenter.CommunityCatePresenter
import cn.dalroro.gallery.community.viewmodel.FeedRefreshData
import cn.dalroro.gallery.community.viewmodel.FeedRefreshViewModel
import cn.dalroro.gallery.community.viewmodel.HideMsgData
import cn.dalroro.gallery.community.viewmodel.HideMsgViewModel
import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.StringUtils
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.dranorex.api.launch.api.IModuleLaunchProvider
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.sdk.flutter.FlutterPageManager
import java.util.ArrayList
import java.util.HashMap

/**
 * @desc 社区一级tab
 */
class CommunityCateFragment : MvpFragment(), ICommunityCateView {

    private lateinit var slidingTabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager

    private lateinit var taskCenter: TextView
    private lateinit var search: View

    /**
     * Always the same length as fragments, because both are filled in pairs; tab index i shows
     * titles[i] over fragments[i].
     */
    private val titles = arrayListOf<String>()
    private val fragments = arrayListOf<Fragment>()
    /**
     * Only showCateItems fills this list, with "-1" for follow and "0" for square ahead of the
     * category ids. Until the first call it is empty, so indexOf in showMessage returns -1 and no
     * dot is shown.
     */
    private var tabIds: ArrayList<String> = arrayListOf()// tabId array

    private var selectedCateId: String? = null// cate id to select, taken from the feed refresh data

    private var firstSelect: Boolean = true//第一次默认选中广场，其它不需要打点

    private lateinit var searchViewFlipper: ViewFlipper
    private lateinit var searchTips: TextView

    private lateinit var cardDress: ImageView
    private lateinit var cardDressLayout:FrameLayout

    /**
     * Set by showMessage once a dot has been placed. It lets the next showCateItems place the dot
     * again after the tabs are rebuilt, and onPageRefresh resets it.
     */
    private var mNeedScrollToUpNew = false


    /**
     * Registered with observeForever in onCreateView and removed in onDestroyView, so its life
     * follows the view and not a lifecycle owner.
     */
    private val observer = object : Observer<String> {
        // Passes the received id to every feed and follow page so each page can drop that item
        // from its list; other page types are skipped.
        private fun handleSelectedCate(cateId: String) {
            if (fragments.isNullOrEmpty().not()) {
                fragments.forEach {
                    if (it is CommunityFragment) {
                        it.removeItemByContentId(cateId)
                    } else if (it is CommunityFollowFragment) {
                        it.removeItemByContentId(cateId)
                    }
                }
            }
        }

        override fun onChanged(cateId: String?) {
            handleSelectedCate(cateId!!)
        }
    }

    /**
     * Hides the message marker on every tab index and empties the tab layout's init-set map; it
     * runs when HideMsgViewModel emits.
     */
    private fun clearTabs() {
        titles.forEachIndexed { index, string  ->
            slidingTabLayout.hideMsg(index)
        }
        slidingTabLayout.getInitSetMap().clear()
    }

    /**
     * Each hot word becomes a one-line grey TextView in the flipper, and the placeholder tips view
     * is hidden. Flipping only starts when the word list is non-null.
     */
    override fun showHotWords(wordBean: HotWordBean?) {
        if (wordBean?.hotWords != null) {
            wordBean.hotWords!!.forEach {
                val tv = TextView(context)
                tv.text = it.name
                tv.textSize = 12f
                tv.setTextColor(Color.parseColor("#999999"))
                tv.ellipsize = TextUtils.TruncateAt.END
                tv.maxLines = 1
                searchViewFlipper.addView(tv)
                searchTips.visibility = View.GONE
            }
            searchViewFlipper.startFlipping()
        }
    }

    /**
     * The page name is the class's simple name.
     */
    override fun getPageName(): String  = CommunityCateFragment::class.java.simpleName

    @SuppressLint("RestrictedApi")
    override fun initView() {
        slidingTabLayout = mRootView.findViewById(R.id.slide_tab_layout) as SlidingTabLayout
        viewPager = mRootView.findViewById(R.id.view_pager) as ViewPager

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only the first selected position is reported, and the tab title is what gets passed
            // as the id.
            override fun onPageSelected(position: Int) {
                if (position <titles.size && firstSelect){
                    val id=titles[position]
                    CommunityDot.reportCateClick(id)
                    firstSelect=false
                }
            }

        })

        taskCenter = mRootView.findViewById(R.id.task_center) as TextView
        taskCenter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A signed-in user goes to the task center page. Anyone else gets the user-center
                // page from the router, which may return null, hence the safe call.
                if (UserInfoManager.getInstance().isLogin()) {
                    FlutterPageManager.openPage(context, "/userCenter/taskCenter")
                    CommunityDot.reportTaskClick()
                } else {
                    val moduleUserCenterProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
                    moduleUserCenterProvider?.openUserInfo(context)
                }
            }
        })

        search = mRootView.findViewById(R.id.search_layout)
        search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                FlutterPageManager.openPage(context, "/home/search")
                CommunityDot.reportSearchClick()
            }
        })
        searchViewFlipper = mRootView.findViewById(R.id.search_view_flipper) as ViewFlipper
        searchTips = mRootView.findViewById(R.id.search_tips) as TextView


        cardDress = mRootView.findViewById(R.id.community_card) as ImageView
        cardDress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CommunityDot.reportCardInClick()
                if (UserInfoManager.getInstance().isLogin()) {
                    // These parameters open the dress page with the sheet animations and
                    // initialIndex 1.
                    val params=HashMap<String,Any>()
                    params.put("animIn", R.anim.lib_anim_actionsheet_in)
                    params.put("animOut",R.anim.lib_anim_no)
                    params.put("initialIndex",1)
                    FlutterPageManager.openPageWithParams(context, "/dress/findDress",params)
                    // The current dressCardCount is stored as the seen total, so the next
                    // showStatus with the same count hides the badge. Nothing is stored while
                    // dressCardCount is still null, that is, before showStatus has run.
                    val kv = DYKV.getKV("storage_bridge_kv")
                    if (dressCardCount != null) {
                        kv.putString("dressCardTotalCount", dressCardCount.toString())
                    }
                    if(badgeDrawable!=null)
                        BadgeUtils.detachBadgeDrawable(badgeDrawable, cardDress, cardDressLayout)
                } else {
                    val moduleUserCenterProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
                    moduleUserCenterProvider?.openUserInfo(context)
                }
            }

        })
        cardDressLayout=mRootView.findViewById(R.id.community_card_layout) as FrameLayout

    }

    /**
     * Shows the two fixed pages first, with tab 1 (square) selected. It then asks the presenter
     * for the category list and the hot words, which come back through showCateItems and
     * showHotWords.
     */
    override fun onLazyLoad() {
        titles.add("关注")
        titles.add("广场")
        fragments.add(CommunityFollowFragment.newInstance())
        fragments.add(CommunityFragment.newInstance("0", "1,2,4", "广场"))

        val pagerAdapter = CommunityCatePagerAdapter(childFragmentManager, fragments, titles)
        viewPager.adapter = pagerAdapter
        slidingTabLayout.setViewPager(viewPager)
        // A limit of size - 1 keeps every page alive. With the two fixed pages the limit is 1.
        viewPager.offscreenPageLimit=fragments.size - 1
        slidingTabLayout.currentTab = 1
        (getPresenter() as ICommunityCatePresenter).loadCateList(true)
        (getPresenter() as ICommunityCatePresenter).loadHotWords()
    }

    /**
     * Turns dot reporting off in the feed pages and marks the follow page as not shown.
     */
    override fun onVisible() {
        super.onVisible()
        fragments.forEach {
            if (it is CommunityFragment) {
                it.setDotReportEnabled(false)
            } else if (it is CommunityFollowFragment) {
                it.setShown(false)
            }
        }
    }

    /**
     * Turns dot reporting back on in the pages and asks for the dress card count, which comes back
     * through showStatus.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        val moduleLaunchProvider = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
        val upNewNid = moduleLaunchProvider?.getOnlineVersionDetail()?.upNewNid
        // A pending upNewNid triggers loadUpNewContent so showCateItems and showMessage can place
        // its dot.
        if (upNewNid != null) {
            (getPresenter() as ICommunityCatePresenter).loadUpNewContent()
        }
        fragments.forEach {
            if (it is CommunityFragment) {
                it.setDotReportEnabled(true)
            } else if (it is CommunityFollowFragment) {
                it.setShown(true)
            }
        }
        (getPresenter() as ICommunityCatePresenter).loadCardCount()
    }

    /**
     * Sets the same page flags as onUserVisible but requests no data.
     */
    override fun onFragmentResumed() {
        super.onFragmentResumed()
        fragments.forEach {
            if (it is CommunityFragment) {
                it.setDotReportEnabled(true)
            } else if (it is CommunityFollowFragment) {
                it.setShown(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The feed refresh view model is scoped to the activity. Each emission stores the wanted
        // category id and reloads the list with false, and showCateItems then selects that id's
        // tab.
        activity?.let { fragmentActivity ->
            ViewModelProvider(fragmentActivity).get(FeedRefreshViewModel::class.java)?.let { feedRefreshViewModel ->
                feedRefreshViewModel.liveData?.observe(viewLifecycleOwner, object : Observer<FeedRefreshData> {
                    private fun handleFeedRefresh(feedRefreshData: FeedRefreshData) {
                        selectedCateId = feedRefreshData.cateId
                        (getPresenter() as ICommunityCatePresenter).loadCateList(false)
                    }

                    override fun onChanged(feedRefreshData: FeedRefreshData?) {
                        handleFeedRefresh(feedRefreshData!!)
                    }
                })
            }
        }

        // An emission on the activity-scoped HideMsgViewModel clears every tab's message marker
        // through clearTabs.
        activity?.let { fragmentActivity ->
            ViewModelProvider(fragmentActivity).get(HideMsgViewModel::class.java)?.let { viewModel ->
                viewModel.liveData?.observe(viewLifecycleOwner, object : Observer<HideMsgData> {
                    private fun handleHideMsg(data: HideMsgData) {
                        clearTabs()
                    }

                    override fun onChanged(feedRefreshData: HideMsgData?) {
                        handleHideMsg(feedRefreshData!!)
                    }
                })
            }
        }
        // DeleteContentStoreOwner scopes this view model, so any screen using the same owner
        // shares the deletion stream.
        ViewModelProvider(DeleteContentStoreOwner).get(DeleteContentViewModel::class.java)
                .contentLiveData.observeForever(observer)
        return createView(inflater, container, savedInstanceState, R.layout.community_cate_fragment)
    }

    /**
     * Repeats the onUserVisible work. It also resets mNeedScrollToUpNew, so a later showCateItems
     * places no dot until showMessage sets the flag again.
     */
    override fun onPageRefresh() {
        super.onPageRefresh()
        val moduleLaunchProvider = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
        val upNewNid = moduleLaunchProvider?.getOnlineVersionDetail()?.upNewNid
        if (upNewNid != null) {
            (getPresenter() as ICommunityCatePresenter).loadUpNewContent()
        }
        mNeedScrollToUpNew = false
        fragments.forEach {
            if (it is CommunityFragment) {
                it.setDotReportEnabled(true)
            } else if (it is CommunityFollowFragment) {
                it.setShown(true)
            }
        }
        (getPresenter() as ICommunityCatePresenter).loadCardCount()

    }

    /**
     * Removes the deletion observer and clears the shared store, which drops the
     * DeleteContentViewModel for every user of DeleteContentStoreOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ViewModelProvider(DeleteContentStoreOwner).get(DeleteContentViewModel::class.java)
                .contentLiveData.removeObserver(observer)
        DeleteContentStoreOwner.getViewModelStore().clear()
    }

    /**
     * A null list leaves the current tabs untouched. Otherwise every page is rebuilt.
     */
    override fun showCateItems(cates: List<CateItem>?, isPageResume: Boolean) {
        cates?.let {
            // The pages of the earlier adapter stay in the fragment manager under the same
            // position tags, where the new adapter would find and show them; they go first.
            childFragmentManager.let { manager ->
                val transaction = manager.beginTransaction()
                fragments.filter { page -> page.isAdded }.forEach { page -> transaction.remove(page) }
                transaction.commitNowAllowingStateLoss()
            }
            // Two fixed tabs come first, so the category at list index i lands at tab i + 2.
            tabIds.clear()
            titles.clear()
            fragments.clear()
            titles.add("关注")
            titles.add("广场")
            tabIds.add("-1")
            tabIds.add("0")
            fragments.add(CommunityFollowFragment.newInstance())
            fragments.add(CommunityFragment.newInstance("0", "1,2,4", "广场"))
            // Starts from the tab shown now. For example, if cates are ids "7" and "9" and
            // selectedCateId is "9", titles become [关注, 广场, A, B] and currentTab becomes 1 + 2 =
            // 3.
            var currentTab = slidingTabLayout.currentTab
            it.forEachIndexed { index, cateItem ->
                titles.add(cateItem.name)
                tabIds.add(cateItem.id)
                fragments.add(CommunityFragment.newInstance(cateItem.id, "1,2,4", cateItem.name))
                if (selectedCateId == cateItem.id) {
                    currentTab = index + 2
                }
            }

            val pagerAdapter = CommunityCatePagerAdapter(childFragmentManager, fragments, titles)
            viewPager.adapter = pagerAdapter
            slidingTabLayout.setViewPager(viewPager)
            // The rebuilt tabs start with an empty init-set map, matching what clearTabs does.
            slidingTabLayout.getInitSetMap().clear()
            viewPager.offscreenPageLimit = fragments.size - 1
            // The guard covers a previous tab index past the new list. If the old tab was 5 and
            // only four tabs remain, no tab is set. When isPageResume is true, the square tab is
            // selected whatever category was asked for.
            if (currentTab < titles.size) {
                if (isPageResume) {
                    slidingTabLayout.currentTab = 1
                } else {
                    slidingTabLayout.currentTab = currentTab
                }
            }

            // Rebuilding drops the tab dots, so the new-content dot is placed again on the tab
            // whose id equals upNewNid.
            if(mNeedScrollToUpNew){
                val moduleLaunchProvider = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
                val upNewNid = moduleLaunchProvider?.getOnlineVersionDetail()?.upNewNid
                val index=tabIds.indexOf(upNewNid)
                if(index>=0) {
                    slidingTabLayout.showDot(index)
                }

            }
            // The new pages take the fragment's current userVisibleHint as their dot-reporting or
            // shown flag.
            fragments.forEach {
                if (it is CommunityFragment) {
                    it.setDotReportEnabled(userVisibleHint)
                } else if (it is CommunityFollowFragment) {
                    it.setShown(userVisibleHint)
                }
            }
        }
    }

    /**
     * Holds the last count that raised a badge. The card click writes it to the KV store as the
     * seen total.
     */
    private var dressCardCount: Int? = null
    private var badgeDrawable: BadgeDrawable? = null
    @SuppressLint("RestrictedApi")
    override fun showStatus(count: Int) {
        val storageKv = DYKV.getKV("storage_bridge_kv")
        var kvCardCount: Int = 0
        val countString=storageKv.getString("dressCardTotalCount")
        if(!TextUtils.isEmpty(countString)){
            kvCardCount=Integer.parseInt(countString)
        }

        if (kvCardCount < count) {
            //移除老数字
            if (badgeDrawable != null) {
                // An earlier badge is handed to BadgeUtils.detachBadgeDrawable first, so repeated calls do not keep
                // several badges on the card.
                BadgeUtils.detachBadgeDrawable(badgeDrawable, cardDress, cardDressLayout)
            }
            // A new badge is built on each raise. It stays null when the fragment has no context,
            // and the null-safe calls below then do nothing.
            badgeDrawable = context?.let { BadgeDrawable.create(it) }
            badgeDrawable?.setBadgeGravity(Gravity.END or Gravity.TOP)
            badgeDrawable?.setBackgroundColor(Color.parseColor("#FE0063"))

            //设置右下角距离
            badgeDrawable?.setVerticalOffset(DYDensityUtils.dip2px(-18f))
            badgeDrawable?.let { BadgeUtils.attachBadgeDrawable(it, cardDress, cardDressLayout) }

            dressCardCount = count;
        } else {
            //移除数字
            if (badgeDrawable != null) {
                BadgeUtils.detachBadgeDrawable(badgeDrawable, cardDress, cardDressLayout)
            }
        }

    }

    /**
     * getPresenter results are cast to ICommunityCatePresenter throughout, which matches the type
     * created here.
     */
    override fun createPresenter(): ICommunityCatePresenter {
        return CommunityCatePresenter()
    }

    companion object {
        // key under which the last upNewNid message is stored
        const val UP_NEW_NID_KEY = "upNewNidKey"
        /**
         * Returns a new fragment with args set as its arguments.
         */
        fun newInstance(args: Bundle): CommunityCateFragment {
            val fragment = CommunityCateFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stores msg as the latest marker and shows a dot only when it differs from the stored one and
     * upNewNid matches a tab id. For example, with tabIds [-1, 0, 7] and upNewNid "7", tab 2 gets
     * the dot. The same msg arriving again shows nothing.
     */
    override fun showMessage(msg: String?) {
        val lastMsg = DYKV.getDefaultKV().getString(UP_NEW_NID_KEY)
        DYKV.getDefaultKV().putString(UP_NEW_NID_KEY, msg)
        val moduleLaunchProvider = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
        val upNewNid = moduleLaunchProvider?.getOnlineVersionDetail()?.upNewNid
        if(upNewNid!=null && lastMsg!=msg){
            val index=tabIds.indexOf(upNewNid)
            if(index>=0) {
                slidingTabLayout.showDot(index)
                mNeedScrollToUpNew = true
            } 
        }
    }


}
