/*
 * Shows a user homepage, either the signed-in user's own page (isMinePage) or another user's page
 * picked by the "uid" argument, with a header, a collapsing title bar and tabbed child lists.
 * onCreateView reads the arguments and registers a login-state observer that stays until
 * onDestroy. initView wires the views and builds the child tab fragments. loadData, onResume,
 * pull-to-refresh and onProfileUpdated ask the presenter for homepage info, each with its own
 * `from` code (0, 3 and 1). The contract's view callbacks, chiefly showHomePageInfo, then update
 * the header, title, tab counts and every child tab. Child tabs report list counts back through
 * the listener interfaces so the tab titles stay current.
 */
package cn.dalroro.usercenter.homepage

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.dalroro.gallery.api.community.UpOwnerApi
import cn.dalroro.university.lib.launch.LaunchEventModel
import cn.dalroro.university.lib.launch.LaunchStoreOwner
import cn.dalroro.usercenter.homepage.bean.AvatarStatusBean
import cn.dalroro.usercenter.homepage.bean.HomePageInfo
import cn.dalroro.usercenter.homepage.bean.NicknameBean
import cn.dalroro.usercenter.homepage.dot.HomepageDot
import cn.dalroro.usercenter.homepage.fav.FavoriteFragment
import cn.dalroro.usercenter.homepage.like.LikeFragment
import cn.dalroro.usercenter.homepage.profile.ProfileFragment
import cn.dalroro.usercenter.homepage.pub.PubFragment

import com.dalroro.tribe.actionSheet.CommonActionSheet
import com.dalroro.tribe.actionSheet.ItemClickListener
import com.dalroro.tribe.dialog.EditDialog
import com.dalroro.tribe.view.TitleBar
import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.module.base.mvp.MvpPresenter
import com.evmeto.module.base.viewpager.CustomerViewPager
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.callback.APISubscriber
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.sdk.user.viewmodel.LoginEvent
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner
import com.evmeto.tribe.module.usercenter.R
import com.google.android.material.appbar.AppBarLayout
import com.orhanobut.logger.MasterLog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.api.usercenter.IUserAuthorityProvider
import com.dranorex.module.group.upowner.view.utils.StatusBarUtil
import com.dranorex.sdk.flutter.FlutterPageManager

import java.util.ArrayList
import java.util.HashMap

/**
 * Implements the contract view, click handling and both count-change listeners, so PubFragment and
 * LikeFragment can push counts straight into the tab titles.
 */
class PersonalHomepageFragment : MvpFragment(), IHomepageContract.IView, View.OnClickListener, PubFragment.OnListCountChangeListener, LikeFragment.OnListCountChangeListener {
    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: CustomerViewPager? = null
    private var pagerAdapter: HomepagePagerAdapter? = null
    private var titleBar: TitleBar? = null
    private var toolbar: Toolbar? = null
    private var appBarLayout: AppBarLayout? = null
    private var headerView: UserInfoHeaderView? = null
    private var headerBg: ImageView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var settingIcon: ImageView? = null
    private var historyIcon: ImageView? = null
    private var reportIcon: ImageView? = null
    private var scanIcon: ImageView? = null
    private var clothLayout: View? = null

    /**
     * Comes from the arguments, but on the own page loadData replaces it with the signed-in uid,
     * or "0" when signed out. Child tabs get whatever value it holds when initViewPager runs.
     */
    private var uid: String? = null

    private var isMinePage = true

    /**
     * Latest info passed to showHomePageInfo. It is reused by loadData's header binding, by the
     * report parameters and by the published-count decrement in updateTabTitle.
     */
    private var homePageInfo: HomePageInfo? = null

    private var profileFragment: ProfileFragment? = null
    private var pubFragment: PubFragment? = null
    private var likeFragment: LikeFragment? = null
    private var favoriteFragment: FavoriteFragment? = null

    /**
     * Indices match PROFILE_TAB, PUB_TAB and LIKE_TAB. On the own page initViewPager appends a
     * fourth title, so index 3 lines up with FAVORITE_TAB.
     */
    private var tabTitles = arrayOf("资料", "动态", "喜欢")

    /**
     * Value 0 only reloads. Value 1 also clears the stored university info, clears the avatar
     * status and, on the own page, renders empty info. Other values are ignored.
     */
    private val loginObserver = object : Observer<Int> {
        override fun onChanged(integer: Int?) {
            if (integer == 0) {
                loadData()
            } else if (integer == 1) {
                DYKV.getKV("homePagekey").putString("myUniversityInfoKey", null)
                loadData()
                headerView?.setAvatarStatus(null)
                if (isMinePage) {
                    // Passing null info resets the title to empty and the tab titles to their
                    // plain text, and refreshes the child tabs with from code 2.
                    showHomePageInfo(null, 2)
                }
            }
        }
    }

    //===================  public  ===========================

    override fun createPresenter(): MvpPresenter<*> {
        // Uses newPresenter, so the presenter is always a HomepagePresenter.
        return newPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments are read before the view is created, so initView and initViewPager already see
        // the final uid and isMinePage.
        uid = arguments?.getString("uid")
        isMinePage = arguments?.getBoolean("isMinePage", true) ?: true
        // observeForever delivers changes even while the fragment is stopped. The matching
        // removeObserver is in onDestroy.
        ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent::class.java).loginState.observeForever(loginObserver)
        return super.createView(inflater, container, savedInstanceState, R.layout.fragment_layout_mine)
    }

    override fun initView() {
        super.initView()
        StatusBarUtil.setStatusBar(activity)
        titleBar = rootView.findViewById(R.id.title_bar)
        toolbar = rootView.findViewById(R.id.tool_bar)

        headerView = rootView.findViewById(R.id.headerView)
        viewPager = rootView.findViewById(R.id.view_pager)
        tabLayout = rootView.findViewById(R.id.sliding_tab_layout)
        appBarLayout = rootView.findViewById(R.id.app_bar_layout)
        headerBg = rootView.findViewById(R.id.header_bg)
        refreshLayout = rootView.findViewById(R.id.refreshLayout)

        settingIcon = rootView.findViewById(R.id.home_page_setting)
        // Setting, history and scan icons appear only on the own page. Report icon visibility is
        // decided later, in showHomePageInfo.
        settingIcon?.visibility = if (isMinePage) View.VISIBLE else View.GONE

        reportIcon = rootView.findViewById(R.id.home_page_report)
        reportIcon?.setOnClickListener(this)

        historyIcon = rootView.findViewById(R.id.home_page_history)
        historyIcon?.visibility = if (isMinePage) View.VISIBLE else View.GONE

        scanIcon = rootView.findViewById(R.id.home_page_scan)
        scanIcon?.visibility = if (isMinePage) View.VISIBLE else View.GONE
        scanIcon?.setOnClickListener {
            FlutterPageManager.openPage(context, "/home/scan")
        }

        clothLayout = rootView.findViewById(R.id.cloth_layout)
        clothLayout?.setOnClickListener(this)

        tabLayout?.setIndicatorColors(intArrayOf(Color.parseColor("#9D6EFA"), Color.parseColor("#C8A3FF")))

        // The title bar, pager and refresh layout are set up only after all views are looked up.
        bindListeners()
        initTitleBar()
        initViewPager()
        initRefreshLayout()
    }

    /**
     * Without a presenter nothing happens. The header is bound even when no request is sent, for
     * example on a signed-out own page, where it shows the previously held homePageInfo and uid
     * "0".
     */
    override fun loadData() {
        super.loadData()
        if (getPresenter() == null) {
            return
        }
        if (isMinePage && UserInfoManager.getInstance().isLogin()) {
            uid = UserInfoManager.getInstance().uid
        } else if (isMinePage) {
            uid = "0"
        }
        headerView?.bind(getPresenter() as IHomepageContract.IPresenter, isMinePage)
        headerView?.bindData(homePageInfo, isMinePage, uid)
        if (UserInfoManager.getInstance().isLogin() && isMinePage) {
            // A null uid skips the request. Code 0 marks the initial load, which showHomePageInfo
            // uses to choose a starting tab.
            uid?.let { (getPresenter() as IHomepageContract.IPresenter).loadHomePageInfo(it, 0) }
            homepagePresenter.loadAvatarStatus()
        } else if (!isMinePage) {
            uid?.let { (getPresenter() as IHomepageContract.IPresenter).loadHomePageInfo(it, 0) }
        }
    }

    override fun onPause() {
        super.onPause()
        // Records leaving the page with the current uid.
        HomepageDot.dotPageLeave(uid)
    }

    override fun onResume() {
        super.onResume()
        // Reloads with code 3 on every resume, under the same sign-in and page rules as loadData.
        if (UserInfoManager.getInstance().isLogin() && isMinePage) {
            uid?.let { (getPresenter() as IHomepageContract.IPresenter).loadHomePageInfo(it, 3) }
            homepagePresenter.loadAvatarStatus()
        } else if (!isMinePage) {
            uid?.let { (getPresenter() as IHomepageContract.IPresenter).loadHomePageInfo(it, 3) }
        }
    }

    override fun getPageName(): String? {
        return PersonalHomepageFragment::class.simpleName
    }

    /**
     * The nullable cast makes this a no-op when no presenter is set.
     */
    override fun onAvatarUploaded() {
        (mPresenter as IHomepageContract.IPresenter?)?.loadAvatarStatus()
    }

    /**
     * Status "0" only shows a toast and opens no dialog. Status "2" shows a toast and still opens
     * the dialog. Null or any other status opens the dialog directly.
     */
    override fun showNicknameStatus(bean: NicknameBean?) {
        val status = bean?.nicknameAudit?.status

        status?.let {
            if (it == "0") {
                ToastUtils.showToast("昵称正在审核中")
                return
            }
            if (it == "2") {
                ToastUtils.showToast("审核未通过")
            }
        }
        // The !! throws if the fragment has no context when this callback arrives.
        val activity = context!!
        val dialog = EditDialog(activity)
        dialog.setHint("输入新昵称")
        dialog.setMaxLength(10)
        dialog.setEventCallBack(object : EditDialog.EventCallBack {
            override fun onCancel() {
            }

            // Empty or null input is ignored. Otherwise the new nickname is sent as an
            // "editNickname" profile update, limited to 10 characters by the dialog.
            override fun onConfirm(name: String?) {
                if (!TextUtils.isEmpty(name)) {
                    homepagePresenter.updateProfile("editNickname", mapOf("newNickname" to name!!))
                }
            }
        })
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun showAvatarStatus(bean: AvatarStatusBean?) {
        headerView?.setAvatarStatus(bean)
    }

    override fun showHomePageInfo(info: HomePageInfo?, from: Int) {
        // Stores the info and ends any running pull-to-refresh before the views are rebound.
        homePageInfo = info
        refreshLayout?.finishRefresh()

        headerView?.bindData(info, isMinePage, uid)
        if (TextUtils.isEmpty(info?.nickname)) {
            titleBar?.setTitle("")
        } else {
            titleBar?.setTitle(info?.nickname)
        }

        // Tab 3 exists only on the own page, and updateTabTitle also skips indices past tabCount.
        updateTabTitle(info?.publishedInfo?.count, 1)
        updateTabTitle(info?.upedInfo?.count, 2)
        if (isMinePage) {
            updateTabTitle(info?.favoriteInfo?.count, 3)
        }

        // The pub tab takes the first cloth id as its keyword. An empty or null list leaves the
        // previous keyword in place.
        if (info?.clothPressIdList?.isNotEmpty() == true) {
            pubFragment?.keyword = info?.clothPressIdList?.first()
        }
        pubFragment?.refreshFragment(false, from)
        // The first argument is true only on another user's page whose likePrivacyStatus is 1.
        likeFragment?.refreshFragment(info != null && info?.likePrivacyStatus == 1 && !isMinePage, from)
        profileFragment?.refreshFragment(false, from)
        favoriteFragment?.refreshFragment(false, from)

        // Runs only for the initial load of another user's page. Published count 5 selects
        // PUB_TAB. Published 0 with liked 3 and privacy not 1 selects LIKE_TAB. Otherwise the tab
        // stays unchanged.
        if (from == 0 && !isMinePage) {
            if ((info?.publishedInfo?.count ?: 0) > 0) {
                tabLayout?.setCurrentTab(PUB_TAB, false)
            } else if ((info?.upedInfo?.count ?: 0) > 0 && info?.likePrivacyStatus != 1) {
                tabLayout?.setCurrentTab(LIKE_TAB, false)
            }
        }
        // The report icon is hidden on the own page and when the shown uid equals the signed-in
        // uid.
        reportIcon?.visibility = if (isMinePage || uid == UserInfoManager.getInstance().uid) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_bar_back_icon -> {
                // Back closes the activity only on another user's page.
                if (!isMinePage) {
                    activity?.finish()
                }
            }
            R.id.title_bar_right_icon -> {
                clickMore()
            }
            R.id.header_bg -> {
                // Only the own page reacts, and openUserInfoPage acts only when signed out.
                if (isMinePage) {
                    openUserInfoPage()
                }
            }
            R.id.home_page_setting -> {
                openSettingPage()
            }
            R.id.home_page_report -> {
                if (UserInfoManager.getInstance().isLogin()) {
                    openReportPage()
                } else {
                    FlutterPageManager.openPageWithParams(context, "/userCenter/login", null)
                }
            }
            R.id.home_page_history -> {
                openHistoryPage()
            }
            R.id.cloth_layout -> {
                // Needs at least one cloth record loaded by the pub tab. Only the first record is
                // used. A null id or uid is passed on as the text "null", because toString is
                // called on the nullable value.
                if (pubFragment?.clothList == null || pubFragment?.clothList?.records.isNullOrEmpty()) {
                    ToastUtils.showToast("该用户衣橱暂未开放~")
                    return
                }
                val clothBean = pubFragment?.clothList?.records?.get(0)
                HomepageDot.dotClothClick(clothBean?.id.toString(), clothBean?.uid.toString())
                val moduleHomeApi = DYRouter.getInstance().navigation(IModuleHomeApi::class.java)
                moduleHomeApi?.showCollocation(context, false, clothBean)
            }
        }
    }

    override fun onListUpdated(isVisible: Boolean) {
        // The cloth entry appears only on another user's page, when the pub tab reports it
        // visible.
        clothLayout?.visibility = if (isVisible && !isMinePage) View.VISIBLE else View.GONE
    }

    //===================  private  ===========================

    fun newPresenter(): IHomepageContract.IPresenter {
        // Called from createPresenter. Each call builds a new instance.
        return HomepagePresenter()
    }

    /**
     * A non-null cast on every access, so it throws if mPresenter is null or of another type.
     */
    private val homepagePresenter: IHomepageContract.IPresenter get() = mPresenter as IHomepageContract.IPresenter

    private fun initRefreshLayout() {
        // Only pull-to-refresh is used. Paging inside the tabs is handled by the child fragments.
        refreshLayout?.setEnableLoadMore(false)

        context?.let {
            val refreshHeader = CircleLoadingHeader(it)
            refreshLayout?.setRefreshHeader(refreshHeader)
        }
        refreshLayout?.setOnRefreshListener {
            // Code 1 marks a manual refresh.
            if (UserInfoManager.getInstance().isLogin() && isMinePage) {
                uid?.let {
                    (getPresenter() as IHomepageContract.IPresenter).loadHomePageInfo(it, 1)
                }
                homepagePresenter.loadAvatarStatus()
            } else if (!isMinePage) {
                uid?.let { (getPresenter() as IHomepageContract.IPresenter).loadHomePageInfo(it, 1) }
            }
            // Ends the header after one second whether or not the response has arrived.
            // showHomePageInfo ends it earlier if data comes first.
            refreshLayout?.finishRefresh(1000)
        }
        refreshLayout?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // The background moves at half the drag speed. With h = dp2px(190) and a drag
                // offset of h/2, scale = (h/2 + h) / h = 1.5. The title bar fades linearly, so
                // percent 0.4 gives alpha 0.6, and alpha reaches 0 once percent is 1 or more.
                headerBg?.translationY = offset.toFloat() / 2
                val scale: Float = (offset + DYDensityUtils.dp2px(190f)) * 1f / DYDensityUtils.dp2px(190f)
                titleBar?.alpha = (1 - Math.min(percent, 1f))
                headerBg?.scaleX = scale
                headerBg?.scaleY = scale
            }
        })
    }

    private fun initViewPager() {
        // Turns paging on, so tabs can be swiped.
        viewPager?.setNoScroll(false)

        var fragmentList = ArrayList<Fragment>()
        var bundle = Bundle()
        bundle.putString("uid", uid)
        bundle.putBoolean("isMinePage", isMinePage)
        // Profile, pub and like tabs each get their own bundle with uid and isMinePage. The
        // favorite tab gets an empty bundle.
        profileFragment = ProfileFragment.newInstance(bundle)
        fragmentList.add(profileFragment!!)

        var bundlePub = Bundle()
        bundlePub.putBoolean("isMinePage", isMinePage)
        bundlePub.putString("uid", uid)
        pubFragment = PubFragment.newInstance(bundlePub)
        pubFragment?.countChangeListener = this
        fragmentList.add(pubFragment!!)

        var bundleLike = Bundle()
        bundleLike.putString("uid", uid)
        bundleLike.putBoolean("isMinePage", isMinePage)
        likeFragment = LikeFragment.newInstance(bundleLike)
        likeFragment?.listCountChangeListener = this
        fragmentList.add(likeFragment!!)

        if (isMinePage) {
            var bundleFavorite = Bundle()
            favoriteFragment = FavoriteFragment.newInstance(bundleFavorite)
            fragmentList.add(favoriteFragment!!)
            // The fourth title is added here, so the title count and fragment count stay equal.
            tabTitles += "收藏"
        }

        pagerAdapter = HomepagePagerAdapter(getChildFragmentManager())

        pagerAdapter?.fragments = fragmentList
        pagerAdapter?.titles = tabTitles

        // The offscreen limit equals the tab count, so every tab fragment stays alive while
        // switching tabs.
        viewPager?.setOffscreenPageLimit(tabTitles.size)
        viewPager?.setAdapter(pagerAdapter)
        tabLayout?.setViewPager(viewPager)
    }

    private fun initTitleBar() {
        titleBar?.setBackgroundResource(R.color.transparent)
        // Left icon clicks go to onClick. The right icon goes to onClick on another user's page,
        // and on the own page it posts 0 to the launch page-index event.
        titleBar?.setLeftIconClick(this)
        if (!isMinePage) {
            titleBar?.setRightIconClick(this)
        } else {
            titleBar?.setRightIconClick {
                val viewModel = ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel::class.java)
                viewModel.pageIndexEvent.postValue(0)
            }
        }
        // Removes any click handler on the bar itself.
        titleBar?.setOnClickListener(null)
        // Starts in the expanded-header style with a transparent title.
        updateTitleBarStyle(false)
    }

    /**
     * Both styles use the same icons and differ only in title text color, opaque versus alpha 0.
     * The back arrow is shown only on another user's page.
     */
    private fun updateTitleBarStyle(isLight: Boolean) {
        if (isLight) {
            titleBar?.setLeftIcon(R.drawable.icon_left_arrow_121212)
            titleBar?.setRightIcon(R.drawable.icon_menu_black)
            titleBar?.setTitleTextColor(Color.parseColor("#121212"))
        } else {
            titleBar?.setLeftIcon(R.drawable.icon_left_arrow_121212)
            titleBar?.setRightIcon(R.drawable.icon_menu_black)
            titleBar?.setTitleTextColor(0)
        }
        titleBar?.setLeftIconVisible(!isMinePage)
        titleBar?.setDividerVisible(false)
    }

    private fun updateTabTitle(count: Long?, item: Int) {
        // Only tabs 1 to 3 show counts, and only if the tab exists. A count above 0 shows the
        // title plus the count. Null, 0 or other values show the plain title.
        if (item == LIKE_TAB || item == PUB_TAB || item == FAVORITE_TAB) {
            if (tabLayout != null && item < tabLayout!!.tabCount) {
                val tv = tabLayout?.getTitleView(item)

                if (count != null && count > 0) {
                    tv?.setText(tabTitles[item] + " " + count)
                } else if (count != null && count == -1L) {
                    if (item == PUB_TAB) {
                        homePageInfo?.publishedInfo?.count = (homePageInfo?.publishedInfo?.count?.minus(1L))!!
                        updateTabTitle(homePageInfo?.publishedInfo?.count, item)
                    }
                } else {
                    tv?.setText(tabTitles[item])
                }
            }
        }
        // Runs after the count branch, so on a private like tab of another user's page the count
        // text is replaced by the plain title with a lock icon at its end, 6dp apart.
        if (item == LIKE_TAB && !isMinePage && homePageInfo?.likePrivacyStatus == 1) {
            if (tabLayout != null && item < tabLayout!!.tabCount) {
                val tv = tabLayout?.getTitleView(item)
                tv?.setText(tabTitles[item])
                val drawable = context?.resources?.getDrawable(R.drawable.like_lock)
                //必须设置图片大小，否则不显示
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
                    tv?.setCompoundDrawables(null, null, drawable, null)
                    tv?.setCompoundDrawablePadding(DYDensityUtils.dp2px(6f))
                }
            }
        }
    }

    /**
     * Acts only when signed out, through the user-center provider found by the router.
     */
    private fun openUserInfoPage() {
        if (!UserInfoManager.getInstance().isLogin()) {
            val providerInApp = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
            providerInApp?.openUserInfo(context)
        }
    }

    /**
     * Setting, history and report entries send signed-out users to the login page instead.
     */
    private fun openSettingPage() {
        if (UserInfoManager.getInstance().isLogin()) {
            FlutterPageManager.openPageWithParams(context, "/userCenter/setting", null)
        } else {
            FlutterPageManager.openPageWithParams(context, "/userCenter/login", null)
        }
    }

    private fun openHistoryPage() {
        if (UserInfoManager.getInstance().isLogin()) {
            FlutterPageManager.openPageWithParams(context, "/feed/browseRecords", null)
            HomepageDot.dotHistoryClick(uid)
        } else {
            FlutterPageManager.openPageWithParams(context, "/userCenter/login", null)
        }
    }

    /**
     * Builds type 2 with the shown uid and nickname and hands them to the authority provider's
     * checkAuthority. Nothing happens if there is no context or no provider.
     */
    private fun openReportPage() {
        val iProvider = DYRouter.getInstance().navigation(IUserAuthorityProvider::class.java)
        val params = HashMap<String, Any>()
        params["type"] = 2
        val userInfo = HashMap<String, Any?>()
        userInfo["uid"] = uid
        userInfo["nickname"] = homePageInfo?.nickname
        params["userInfo"] = userInfo
        context?.let { iProvider?.checkAuthority(it, params) }
    }

    private fun clickMore() {
        // Two items: one opens the report flow, the other adds the shown uid to the blacklist
        // through UpOwnerApi.
        val sheet = CommonActionSheet(context)
        sheet.addTextItem("举报", object : ItemClickListener {
            override fun onClick() {
                openReportPage()
            }
        })
        sheet.addTextItem("屏蔽", object : ItemClickListener {
            override fun onClick() {
                val call = ServiceGenerator.create(UpOwnerApi::class.java).addToBlacklist(1, uid)
                // Each outcome only shows a toast. The page content is not changed.
                call.subscribe(object : APISubscriber<String>() {
                    override fun onNext(result: String?) {
                        ToastUtils.showText("已屏蔽作者")
                    }

                    override fun onError(code: Int, message: String, t: Throwable) {
                        ToastUtils.showText("屏蔽作者失败")
                    }
                })
            }
        })
        sheet.show()
    }

    private fun bindListeners() {
        headerBg?.setOnClickListener(this)
        // verticalOffset is 0 when the header is fully expanded and goes down to -totalScrollRange
        // when collapsed. Below -300 px the light title style is applied.
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val scrollRange = appBarLayout?.totalScrollRange
                MasterLog.d("onOffsetChanged verticalOffset=$verticalOffset,scrollRange=$scrollRange")
                if (verticalOffset < -300) {
                    updateTitleBarStyle(true)
                } else {
                    updateTitleBarStyle(false)
                }
                if (scrollRange != null) {
                    // The background alpha grows with the collapse. With a range of 600 and an
                    // offset of -300, alpha = |255 / 600 × -300| = 127.
                    val alpha = Math.abs(255f / scrollRange * verticalOffset).toInt()
                    titleBar?.setBackgroundColor(Color.argb(alpha, 0xff, 0xff, 0xff))
                    // The title text and the white tab background appear only at alpha 254 or
                    // more, that is, when the header is almost fully collapsed. Otherwise the tab
                    // background drawable is used.
                    var a = if (alpha < 254) 0 else 0xff
                    titleBar?.setTitleTextColor(Color.argb(a, 0x0c, 0x0c, 0x0c))
                    if (a == 0xff) {
                        tabLayout?.setBackgroundColor(Color.WHITE)
                    } else {
                        tabLayout?.setBackgroundResource(R.drawable.tab_bg)
                    }
                }
            }
        })
        settingIcon?.setOnClickListener(this)
        historyIcon?.setOnClickListener(this)
    }

    companion object {
        /**
         * The tab indices follow the fragment order built in initViewPager.
         */
        const val PROFILE_TAB = 0
        const val PUB_TAB = 1
        const val LIKE_TAB = 2
        const val FAVORITE_TAB = 3
        const val LAST_TAB = 4

        const val LOAD_MODE_DEFAULT = 0
        const val LOAD_MODE_APPEND = 1
        const val LIKE_TAB_ID = 2
        const val FAVORITE_TAB_ID = 3

        /**
         * Expects "uid" and "isMinePage" in the bundle. isMinePage defaults to true when absent.
         */
        fun newInstance(bundle: Bundle): PersonalHomepageFragment {
            var pageFragment = PersonalHomepageFragment()
            pageFragment.arguments = bundle
            return pageFragment
        }
    }

    override fun onListCountChanged(count: Long, item: Int) {
        // Child tabs pass their list count here, including the -1 decrement handled by
        // updateTabTitle.
        updateTabTitle(count, item)
    }

    override fun onProfileUpdated() {
        // Reloads with code 1 whatever the sign-in state or page kind, as long as uid is set.
        uid?.let { (getPresenter() as IHomepageContract.IPresenter).loadHomePageInfo(it, 1) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the forever observer. Otherwise the shared LoginEvent would keep calling into
        // this destroyed fragment.
        val viewModel = ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent::class.java)
        viewModel.loginState.removeObserver(loginObserver)
    }
}
