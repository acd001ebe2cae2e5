/*
 * Shows a wardrobe gallery screen: a carousel of clothing records, a rotating danmu ticker, a
 * charm value, background music and dress-up visuals, either for the signed-in user's own wardrobe
 * (isHomePage) or for another wardrobe opened by galleryId. refreshData runs on every onResume and
 * asks the presenter for data, which comes back through showClothPress, showClothRecords and
 * showClothName. showClothPress rebuilds almost every widget and then applies the parsed
 * DressUpBean config through applyDressUpItem. Paging state (hasMore), the last ClothPressBean and
 * galleryId are shared between those callbacks and the click listeners. The danmu ticker is a
 * self-rescheduling Handler loop over danmuList and danmuIndex, and both the login observer and
 * pending messages are released in onDestroy.
 */
package com.dranorex.module.gallery

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import cn.dalroro.sdk.media.MediaManager
import cn.dalroro.university.lib.launch.utils.LaunchLayerManager
import cn.dalroro.university.push.provider.IPushProvider
import com.alibaba.fastjson.JSON
import com.dalroro.tribe.dialog.EditDialog
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.module.home.R
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.sdk.user.viewmodel.LoginEvent
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner
import com.evmeto.tribe.lib.util.ClipboardUtil
import com.dranorex.DYStatusView
import com.dranorex.api.home.ClothPressBean
import com.dranorex.api.home.DanmuBean
import com.dranorex.api.home.DressUpBean
import com.dranorex.api.home.DressUpItem
import com.dranorex.api.home.Records
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.module.gallery.adapter.DanmuAdapter
import com.dranorex.module.gallery.adapter.OnDanmuClickListener
import com.dranorex.module.gallery.anim.BackDropSVGAView
import com.dranorex.module.gallery.anim.MusicSVGAView
import com.dranorex.module.gallery.anim.StarSVGAView
import com.dranorex.module.gallery.bean.ImageDress
import com.dranorex.module.gallery.dialog.VisitorListDialog
import com.dranorex.module.gallery.dot.GalleryDot
import com.dranorex.module.gallery.manager.CharmValueManager
import com.dranorex.module.gallery.manager.GalleryImgCacheManager
import com.dranorex.module.gallery.manager.OnVersionChangeListener
import com.dranorex.module.gallery.share.GalleryShare
import com.dranorex.module.gallery.view.BoundsOffsetDecoration
import com.dranorex.module.gallery.view.CarouselAdapter
import com.dranorex.module.gallery.view.GalleryFollowView
import com.dranorex.module.gallery.view.LinearHorizontalSpacingDecoration
import com.dranorex.module.gallery.view.DressGestureView
import com.dranorex.module.gallery.view.OverScrollLayout
import com.dranorex.module.gallery.view.ProminentLayoutManager
import com.dranorex.sdk.flutter.FlutterPageManager

/**
 * Acts as the presenter's IView and as the OnVersionChangeListener passed to
 * GalleryImgCacheManager; as a View.OnClickListener it only reacts to the charm value text, which
 * setupListeners registers with this.
 */
class GalleryFragment : MvpFragment(), IView, View.OnClickListener, OnVersionChangeListener {

    private var shareButton: ImageView? = null
    private var titleText: TextView? = null
    private var userProfileIcon: ImageView? = null
    private var galleryRecyclerView: RecyclerView? = null
    private var carouselAdapter: CarouselAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var snapHelper: SnapHelper? = null
    private var danmuRecyclerView: RecyclerView? = null
    private var danmuAdapter: DanmuAdapter? = null
    private var charmValueText: TextView? = null
    private var musicIcon: ImageView? = null
    private var musicSvgaView: MusicSVGAView? = null
    private var accessoriesIcon: ImageView? = null
    private var dressButton: ImageView? = null
    private var starSvgaView: StarSVGAView? = null
    private var backDropSvgaView: BackDropSVGAView? = null
    private var bgImageView: DYImageView? = null
    private var statusView: DYStatusView? = null
    private var followView: GalleryFollowView? = null
    private var overScrollLayout: OverScrollLayout? = null
    private var clothName: String? = null
    private var dressUpBean: DressUpBean? = null
    private var clothPressBean: ClothPressBean? = null
    private var newVersion: String? = null
    private var dressNewIcon: ImageView? = null

    /**
     * Message code for the danmu loop; every send goes through postDanmuDelayed, which first drops
     * any queued message with this code, so at most one tick is pending at a time.
     */
    private var danmuMessageWhat = 0
    /**
     * Index in danmuList of the next entry the handler will insert; reset to 0 whenever the list
     * is rebuilt or a round ends.
     */
    private var danmuIndex = 0
    /**
     * Empty until the arguments or, on the home page, UserInfoManager's clothPressId supply it;
     * shareGallery refuses to run while it is empty.
     */
    private var galleryId = ""
    private val musicTag = "home"
    /**
     * True until the first showClothPress call; it gates the one-time exposure dot and, on visitor
     * pages, the loading view in refreshData.
     */
    private var isFirstLoad = true
    /**
     * Set false when a page comes back with fewer than GalleryConfig.PAGE_SIZE records or none at
     * all; the carousel's loadMore does nothing while it is false.
     */
    private var hasMore = true
    /**
     * Holds the padded rotation built by resetDanmuList: three blank DanmuBean(true) entries, then
     * the server danmu, then three more blanks.
     */
    private var danmuList: MutableList<DanmuBean> = mutableListOf()

    /**
     * Read from the arguments in onCreateView; selects the own-wardrobe behaviour (login checks,
     * renaming, caching, dress button) over the visitor behaviour.
     */
    private var isHomePage = false

    /**
     * Each tick keeps a window of three rows. On an empty adapter it first seeds the three leading
     * blanks (danmuIndex becomes 3), then drops the top row and appends danmuList[danmuIndex],
     * rescheduling in one second. Example: two server danmu give a list of eight; the real rows
     * scroll up, the trailing blanks push them out, and once danmuIndex reaches 8 the adapter is
     * cleared and the next tick reseeds immediately.
     */
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            if (message.what == danmuMessageWhat) {
                if (danmuAdapter?.getCount() == 0) {
                    for (i in 0..2) {
                        // 添加前三个空白数据
                        danmuAdapter?.insertItem(danmuAdapter!!.getCount(), danmuList[i])
                        danmuIndex++
                    }
                }
                // Removing before inserting keeps the visible count at three after every tick once
                // the window is seeded.
                if ((danmuAdapter?.getCount() ?: 0) >= 3) {
                    danmuAdapter?.removeItem(0)
                }
                if (danmuIndex < danmuList.size) {
                    danmuAdapter?.insertItem(danmuAdapter?.getCount() ?: 0, danmuList[danmuIndex])

                    danmuIndex++
                    // 3条以后一秒打印一条
                    postDanmuDelayed(1000)
                } else {
                    // 打完了清空，开始下一轮
                    danmuAdapter?.clearItems()
                    danmuIndex = 0
                    // A zero delay makes the next tick find an empty adapter and reseed the three
                    // blanks from the start of danmuList.
                    postDanmuDelayed(0)
                }
            }
            return true
        }
    })

    /**
     * Replaces any queued tick instead of adding a second one, so repeated calls from
     * resetDanmuList never speed up the ticker.
     */
    private fun postDanmuDelayed(delay: Long) {
        handler.removeMessages(danmuMessageWhat)
        handler.sendEmptyMessageDelayed(danmuMessageWhat, delay)
    }

    /**
     * Stops the ticker: empties the source list and the adapter and cancels the queued tick; only
     * resetDanmuList starts it again.
     */
    private fun clearDanmu() {
        danmuList.clear()
        danmuIndex = 0
        danmuAdapter?.clearItems()
        handler.removeMessages(danmuMessageWhat)
    }

    /**
     * Looks up the widgets from mRootView, loads the default background, hides the dress button on
     * visitor pages, and builds the danmu list, the carousel decorations and all listeners.
     */
    override fun initView() {
        galleryRecyclerView = mRootView.findViewById(R.id.gallery_recycler_view)
        shareButton = mRootView.findViewById(R.id.btn_share)
        starSvgaView = mRootView.findViewById(R.id.star_svga_view)
        backDropSvgaView = mRootView.findViewById(R.id.back_drop_svga_view)
        bgImageView = mRootView.findViewById(R.id.bg_svga)
        DYImageLoader.getInstance().loadImageRes(context, bgImageView, R.drawable.gallery_bg)
        dressButton = mRootView.findViewById(R.id.gallery_dress)
        dressButton?.visibility = if (isHomePage) View.VISIBLE else View.GONE
        titleText = mRootView.findViewById(R.id.gallery_title)
        userProfileIcon = mRootView.findViewById(R.id.user_profile)
        danmuRecyclerView = mRootView.findViewById(R.id.danmu_rv)
        charmValueText = mRootView.findViewById(R.id.charm_value_text)
        musicIcon = mRootView.findViewById(R.id.icon_music)
        musicSvgaView = mRootView.findViewById(R.id.music_svga)
        statusView = mRootView.findViewById(R.id.dy_status_view)
        followView = mRootView.findViewById(R.id.gallery_follow_view)
        dressNewIcon = mRootView.findViewById(R.id.gallery_dress_icon_new)
        overScrollLayout = mRootView.findViewById(R.id.over_scroll_layout)
        // The dress handle after the list widens as the list is pulled past its end; 0 (reset) and -1 (release) pass as they are.
        val dressGestureView = mRootView.findViewById<DressGestureView>(R.id.dress_gesture_view)
        overScrollLayout?.setScrollListener { value, slideFromLeft ->
            if (!slideFromLeft || value <= 0) dressGestureView?.onScroll(if (value < -1) -value else value)
        }
        accessoriesIcon = mRootView.findViewById(R.id.icon_accessories)

        // 弹幕
        initDanmuList()

        // ProminentLayoutManager needs a context; without one the recycler view gets a null layout
        // manager.
        layoutManager = context?.let { ProminentLayoutManager(it) }
        snapHelper = PagerSnapHelper()
        galleryRecyclerView?.layoutManager = layoutManager


        val spacing = resources.getDimensionPixelSize(R.dimen.carousel_spacing)
        galleryRecyclerView?.addItemDecoration(LinearHorizontalSpacingDecoration(spacing))
        galleryRecyclerView?.addItemDecoration(BoundsOffsetDecoration())

        setupListeners()

        if (isHomePage) {
            // On the home page galleryId is replaced by the signed-in user's clothPressId, and
            // this fragment is handed to checkVersion as the listener for onVersionChanged.
            galleryId = UserInfoManager.getInstance().clothPressId
            GalleryImgCacheManager.checkVersion(this)
        }
    }

    override fun createPresenter(): IPresenter {
        return GalleryPresenter()
    }

    /**
     * Wires the carousel to the presenter. Its loadMore only requests another page while hasMore
     * is true. editable and galleryId are copied here, and refreshData copies galleryId again
     * before each load.
     */
    override fun initData() {
        carouselAdapter = object : CarouselAdapter(mPresenter as GalleryPresenter) {
            override fun loadMore() {
                if (hasMore) {
                    // editable is set to isHomePage in initData, so this gives the same "0"/"1"
                    // mapping as refreshData.
                    val isMy = if (editable) "0" else "1"
                    (mPresenter as IPresenter?)?.loadMoreClothes(galleryId, isMy)
                }
            }
        }
        galleryRecyclerView?.adapter = carouselAdapter
        carouselAdapter?.editable = isHomePage
        carouselAdapter?.galleryId = galleryId
    }

    /**
     * Arguments are read before createView builds the layout. The login observer is registered
     * with observeForever, so it stays active independent of the view lifecycle until onDestroy
     * removes it.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        if (arguments != null) {
            isHomePage = arguments!!.getBoolean("isHomePage", false)
            galleryId = arguments!!.getString("galleryId") ?: ""
        }
        ViewModelProvider(LoginStoreOwner).get(LoginEvent::class.java).loginState
            .observeForever(loginObserver)
        return super.createView(inflater, group, bundle, R.layout.gallery_fragment_layout)
    }

    /**
     * Acts only on the home page, refreshing galleryId from UserInfoManager on every change. State
     * 0 calls the push provider's onLogout. State 1 clears the screen with showClothPress(null)
     * and refreshes the push token. Any other state only updates galleryId.
     */
    private val loginObserver = object : Observer<Int?> {
        override fun onChanged(state: Int?) {
            onLoginStateChanged(state)
        }

        private fun onLoginStateChanged(state: Int?) {
            if (isHomePage) {
                galleryId = UserInfoManager.getInstance().clothPressId
                if (state == 0) {
                    if (isHomePage) {
                        val pushProvider = DYRouter.getInstance()
                            .navigation(IPushProvider::class.java)
                        if (pushProvider != null) {
                            pushProvider.onLogout()
                        }
                    }
                } else if (state == 1) {
                    if (isHomePage) {
                        showClothPress(null)

                        val pushProvider = DYRouter.getInstance()
                            .navigation(IPushProvider::class.java)
                        if (pushProvider != null) {
                            pushProvider.refreshPushToken()
                        }
                    }
                }
            }
        }
    }

    /**
     * Music pauses whenever the fragment is hidden or paused. On shown or resumed it restarts only
     * if the global switch is on, and both paths resync the icon and star animation identically.
     */
    override fun onFragmentHidden() {
        super.onFragmentHidden()
        MediaManager.pause(musicTag)
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        // The icon mirrors the shared GalleryConfig.isGlobalMusicOn(), which the music button writes.
        musicIcon?.isActivated = GalleryConfig.isGlobalMusicOn()
        if (GalleryConfig.isGlobalMusicOn()) {
            MediaManager.play(musicTag)
        }
        musicSvgaView?.setStarShown(musicIcon?.isActivated == true)
    }

    override fun onFragmentPaused() {
        super.onFragmentPaused()
        MediaManager.pause(musicTag)
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        musicIcon?.isActivated = GalleryConfig.isGlobalMusicOn()
        if (GalleryConfig.isGlobalMusicOn()) {
            MediaManager.play(musicTag)
        }
        musicSvgaView?.setStarShown(musicIcon?.isActivated == true)
    }

    /**
     * Attaches the click handlers. On the home page most actions first call
     * redirectToLoginIfNeeded and stop when it returns true. On visitor pages share and
     * accessories run directly, and tapping the title does nothing.
     */
    private fun setupListeners() {

        shareButton?.setOnClickListener {
            if (isHomePage) {
                if (redirectToLoginIfNeeded()) return@setOnClickListener
                shareGallery()
            } else {
                shareGallery()
            }
        }

        // Renaming works only on the home page for a signed-in user. The dialog is prefilled with
        // clothName and capped at eight characters. Confirming sends id and name to the presenter,
        // with a null name sent as an empty string.
        titleText?.setOnClickListener {
            if (!isHomePage) {
                return@setOnClickListener
            }
            if (redirectToLoginIfNeeded()) {
                return@setOnClickListener
            }
            val editDialog = context?.let { it1 -> EditDialog(it1) }
            editDialog?.setHint("请为衣橱命名，不超过8个字~")
            editDialog?.setText(clothName)
            editDialog?.setMaxLength(8)
            editDialog?.setEventCallBack(object : EditDialog.EventCallBack {
                override fun onConfirm(name: String?) {
                    val params: MutableMap<String, String> = HashMap()
                    params["id"] = galleryId
                    params["name"] = name ?: ""
                    (presenter as IPresenter).updateClothName(params)

                }

                override fun onCancel() {
                }
            })
            editDialog?.setCancelable(false)
            editDialog?.show()
        }

        // Long press copies galleryId on any page, even while it is still empty.
        titleText?.setOnLongClickListener {
            ClipboardUtil.copyText(context, galleryId)
            ToastUtils.showToast("已复制衣橱ID")
            true
        }

        // The owner uid comes from the last ClothPressBean and is null until one has loaded.
        userProfileIcon?.setOnClickListener {
            GalleryDot.sendClickUserCardDot(
                clothPressBean?.userInfo?.uid,
                galleryId
            )

            DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
                ?.createUserDialog(context, clothPressBean?.userInfo?.uid, isHomePage)
                ?.show()
        }

        // isActivated holds the state before the toggle, so the dot reports "1" for the new on
        // state and setStarShown(!isActivated) matches the new state.
        musicIcon?.setOnClickListener {
            val isActivated = musicIcon?.isActivated ?: false
            musicIcon?.isActivated = !isActivated

            GalleryDot.sendClickMusicDot(
                if (musicIcon?.isActivated == true) "1" else "0",
                galleryId
            )

            // 播放音乐
            if (musicIcon?.isActivated == true) {
                GalleryConfig.setGlobalMusicOn(true)
                MediaManager.play(musicTag)
            } else {
                GalleryConfig.setGlobalMusicOn(false)
                MediaManager.pause(musicTag)
            }
            musicSvgaView?.setStarShown(!isActivated)
        }

        // Passes isMe as 1 on the home page and 0 otherwise, together with the owner uid, to the
        // Flutter accessories page.
        accessoriesIcon?.setOnClickListener {
            if (isHomePage) {
                if (redirectToLoginIfNeeded()) return@setOnClickListener
            }

            GalleryDot.sendClickJewelryBoxDot(galleryId)

            val params = com.alibaba.fastjson.JSONObject()
            params.put("isMe", if (isHomePage) 1 else 0)
            params.put("uid", clothPressBean?.userInfo?.uid)
            FlutterPageManager.openPageWithParams(context, "/dress/accessories", params)
        }

        // The back button appears only on visitor pages, where it finishes the hosting activity.
        val backView: View = mRootView.findViewById(R.id.icon_back)
        backView.visibility = if (isHomePage) View.GONE else View.VISIBLE
        backView.setOnClickListener { activity?.finish() }

        if (!isHomePage) {
            // 非主页时把饰品盒往上移一些
            var layoutParams = accessoriesIcon?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = DYDensityUtils.dpToPx(64f)
        }

        // The click is logged before the login check. Saving newVersion under
        // DRESS_UP_LAST_CLICK_VERSION_KEY keeps onVersionChanged from showing the new badge again
        // for that version. Without a parsed config a DressUpBean of type "home" is created. Its
        // id is always reset to galleryId, and a JSON round trip turns it into a JSONObject for
        // the page arguments.
        dressButton?.setOnClickListener {

            GalleryDot.sendClickDressupDot()

            if (redirectToLoginIfNeeded()) return@setOnClickListener

            // 记录最后点击时的版本
            if (newVersion != null) {
                DYKV.getInstance().putString(DRESS_UP_LAST_CLICK_VERSION_KEY, newVersion)
            }
            dressNewIcon?.visibility = View.GONE
            if (dressUpBean == null) {
                dressUpBean = DressUpBean()
                dressUpBean!!.type = "home"
            }
            dressUpBean!!.id = galleryId

            // 用Flutter打开换装页
            val args = JSON.parseObject(JSON.toJSONString(dressUpBean))
            FlutterPageManager.openPageWithParams(context, "/dress/up", args)
        }

        // debug环境，长按打开Flutter的换装列表页
        if (DYEnvConfig.isDebug) {
            dressButton?.setOnLongClickListener {
                FlutterPageManager.openPage(context, "/dress/list")
                true
            }
        }

        charmValueText?.setOnClickListener(this)
    }

    /**
     * 加载默认资源
     */
    private fun loadDefaultContent() {
        // Used when the wardrobe has no config: fixed default music and star animation, the
        // bundled background, no backdrop, and the carousel dress reset to null for the current
        // owner.
        playMusic("https://static.media.example/gallery/20210902/29e7ab2984e27d0b5514f23400bb2901.mp3")
        starSvgaView?.playUrl = "https://static.media.example/gallery/20210902/200019cf0100ef6ae430eb52a03479ae.svga"
        DYImageLoader.getInstance().loadImageRes(context, bgImageView, R.drawable.gallery_bg)
        backDropSvgaView?.playUrl = ""
        carouselAdapter?.setDress(null, clothPressBean?.userInfo?.uid)
    }

    /**
     * 是否需要登录
     */
    private fun redirectToLoginIfNeeded(): Boolean {
        // Returns true when the user is signed out, after opening the user-info page; every caller
        // stops its action on true.
        val isNotLogin = !UserInfoManager.getInstance().isLogin
        if (isNotLogin) {
            DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
                ?.openUserInfo(context)
        }
        return isNotLogin
    }

    /**
     * The media is applied with autoPlay off and only started here when music is enabled and the
     * page is visible to the user. Without an attached activity the media is not applied.
     */
    private fun playMusic(url: String) {
        val mediaParams = MediaManager.MediaParams()
        mediaParams.url = url
        mediaParams.autoPlay = false
        activity?.let { MediaManager.applyMedia(it, musicTag, mediaParams) }
        // Only this branch marks the icon active; when music is off or the page is not visible the
        // icon keeps its current state.
        if (GalleryConfig.isGlobalMusicOn() && userVisibleHint) {
            MediaManager.play(musicTag)
            musicIcon?.isActivated = true
            musicSvgaView?.setStarShown(true)
        }
    }

    /**
     * The six blanks let the real danmu enter at the bottom and leave the window before a round
     * restarts. The resulting size is list.size + 6, which showClothPress relies on when comparing
     * lists. Nothing shows until the tick posted after delay milliseconds.
     */
    private fun resetDanmuList(list: List<DanmuBean>, delay: Long) {
        // 前面补三条空白弹幕
        danmuList.clear()
        for (i in 0..2) {
            danmuList.add(DanmuBean(true))
        }
        danmuList.addAll(list)
        // 后面补三条空白弹幕
        for (i in 0..2) {
            danmuList.add(DanmuBean(true))
        }
        danmuIndex = 0
        postDanmuDelayed(delay)
    }

    /**
     * Tapping any danmu logs both uids and opens the visitor list for the current galleryId; the
     * adapter is stored in the field the handler feeds.
     */
    private fun initDanmuList() {
        val danmuAdapter = DanmuAdapter(object : OnDanmuClickListener {
            override fun onDanmuClick(bean: DanmuBean) {
                GalleryDot.sendClickVisitorTipsDot(
                    bean.fromUid.toString(),
                    bean.uid.toString(),
                    galleryId
                )
                context?.let { VisitorListDialog(it, galleryId, isHomePage) }?.show()
            }
        })
        this.danmuAdapter = danmuAdapter
        this.danmuRecyclerView?.adapter = danmuAdapter
        this.danmuRecyclerView?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Only visitor pages get this empty state: header controls are hidden and R.id.empty_view is
     * shown, while the home page keeps its controls.
     */
    private fun showEmptyView() {
        if (!isHomePage) {
            titleText?.visibility = View.INVISIBLE
            shareButton?.visibility = View.GONE
            danmuRecyclerView?.visibility = View.GONE
            musicIcon?.visibility = View.GONE
            charmValueText?.visibility = View.GONE
            userProfileIcon?.visibility = View.GONE

            val emptyView = mRootView.findViewById<View>(R.id.empty_view)
                emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Needs a galleryId; GalleryShare also receives the last ClothPressBean, which can still be
     * null, and the root view.
     */
    private fun shareGallery() {
        if (TextUtils.isEmpty(galleryId)) {
            ToastUtils.showToast("请稍后再试~")
            return
        }

        context?.let {
            GalleryShare.shareGallery(it, galleryId, clothPressBean, mRootView, activity)
        }
    }

    /**
     * Applies one config entry by type. Entries whose metas are null or empty are skipped and
     * leave the previous visual in place, and unknown types do nothing.
     */
    private fun applyDressUpItem(item: DressUpItem) {

        when (item.type) {
            "background" -> {
                // Only the first meta counts; an empty url falls back to the bundled gallery_bg
                // drawable.
                val bgMetas = item.metas
                if (bgMetas == null || bgMetas.isEmpty()) return
                val url = bgMetas[0].url
                if (TextUtils.isEmpty(url)) {
                    DYImageLoader.getInstance().loadImageRes(context, bgImageView, R.drawable.gallery_bg)
                } else {
                    DYImageLoader.getInstance().loadImage(context, bgImageView, url)
                }
            }

            "atmosphere" -> {
                val atoMetas = item.metas
                if (atoMetas == null || atoMetas.isEmpty()) return
                // Takes the first meta whose subType is "svga"; when none matches, playUrl is set
                // to null. The backdrop branch below follows the same rule.
                var url: String? = null
                for (atoMeta in atoMetas) {
                    if (atoMeta.subType == "svga") {
                        url = atoMeta.url
                        break
                    }
                }
                starSvgaView?.playUrl = url
            }

            "backdrop" -> {
                val backdropMetas = item.metas
                if (backdropMetas == null || backdropMetas.isEmpty()) return
                var url: String? = null
                for (backdrop in backdropMetas) {
                    if (backdrop.subType == "svga") {
                        url = backdrop.url
                        break
                    }
                }
                backDropSvgaView?.playUrl = url
            }

            "hanger" -> {
                val hangerMetas = item.metas
                if (hangerMetas == null || hangerMetas.isEmpty()) return
                // Metas map by subType: "in" to coatHangerUrl, "out" to focusImageUrl and "top" to
                // bowImageUrl. A later meta with the same subType overwrites an earlier one, and
                // other subTypes are ignored.
                val dress = ImageDress()
                for (meta in hangerMetas) {
                    when (meta.subType) {
                        "in" -> dress.coatHangerUrl = meta.url
                        "out" -> dress.focusImageUrl = meta.url
                        "top" -> dress.bowImageUrl = meta.url
                    }
                }
                carouselAdapter?.setDress(dress, clothPressBean?.userInfo?.uid)
            }

            "music" -> {
                val musicMetas = item.metas
                if (musicMetas == null || musicMetas.isEmpty()) return
                // Only the first meta's url is used; a null url leaves the current music
                // untouched.
                val url = musicMetas[0].url
                if (url != null) {
                    playMusic(url)
                }
            }
        }
    }

    /**
     * Applies items in list order, so a later item of the same type overrides an earlier one
     * unless its metas are empty.
     */
    private fun applyDressUpItems(list: List<DressUpItem>) {
        for (item in list) {
            applyDressUpItem(item)
        }
    }

    /**
     * Falls back to a rename prompt on the home page or a generic title elsewhere. When the text
     * equals that generic title and the owner is known, it becomes the owner's nickname plus the
     * wardrobe suffix. showClothPress stores clothPressBean before calling this so the nickname is
     * available.
     */
    override fun showClothName(name: String?) {
        clothName = name
        if (TextUtils.isEmpty(clothName)) {
            if (isHomePage) {
                titleText?.text = "点击修改衣橱名称"
            } else {
                titleText?.text = "我的衣橱"
            }
        } else {
            titleText?.text = clothName
        }

        if (titleText?.text == "我的衣橱" && clothPressBean != null && clothPressBean!!.userInfo != null) {
            titleText?.text = clothPressBean?.userInfo?.nickname + "的衣橱"
        }
    }

    /**
     * Appends a further page. hasMore stays true only for a full page: a page of 13 ends paging,
     * and a null or empty result ends it too.
     */
    override fun showClothRecords(records: List<Records>?) {
        if (records!= null && !records.isEmpty()) {
            // 每页20条，如果不足20条，就加载完了。
            hasMore = records.size >= GalleryConfig.PAGE_SIZE
            carouselAdapter?.appendData(records)
        } else {
            hasMore = false
        }
    }

    /**
     * Central render step for one ClothPressBean, or null when signed out or cleared. The home
     * page caches it as JSON under DRESS_PRESS_DATA_KEY, or as an empty string for null.
     */
    override fun showClothPress(clothPress: ClothPressBean?) {
        if (isHomePage) {
            if (clothPress != null) {
                DYKV.getInstance().putString(DRESS_PRESS_DATA_KEY, JSON.toJSONString(clothPress))
            } else{
                DYKV.getInstance().putString(DRESS_PRESS_DATA_KEY, "")
            }
        }

        // A visible loading view fades from full to 0.1 alpha over 300 ms and is dismissed by a
        // matching 300 ms post.
        if (statusView!= null && statusView!!.visibility == View.VISIBLE) {
            val alphaAnimation = AlphaAnimation(1f, 0.1f)
            alphaAnimation.duration = 300
            statusView!!.startAnimation(alphaAnimation)
            getMainHandler().postDelayed({ statusView?.dismissLoadingView() }, 300)
        }

        // The exposure dot is sent once, with the record count, uid and id converted to strings.
        if (isFirstLoad) {
            GalleryDot.sendExposeWardrobePageDot(
                clothPress?.clothList?.records?.size.toString(),
                clothPress?.userInfo?.uid,
                clothPress?.id.toString()
            )
            isFirstLoad = false
        }

        clothPressBean = clothPress

        showClothName(clothPress?.name)
        userProfileIcon?.visibility = if (!TextUtils.isEmpty(clothPress?.userInfo?.uid)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        followView?.bind(clothPress?.userInfo, isHomePage, galleryId)
        // The charm value shows for any non-empty hotCount other than "0". The signed-in owner
        // gets it through CharmValueManager with the last danmu, and everyone else gets plain
        // text.
        if (!TextUtils.isEmpty(clothPress?.hotCount) && clothPress?.hotCount != "0") {
            charmValueText?.visibility = View.VISIBLE
            // 自己显示魅力值弹幕
            if (isHomePage && UserInfoManager.getInstance().isLogin) {
                var danmuBean: DanmuBean? = null
                if (clothPress?.danmuList?.isNotEmpty() == true) {
                    danmuBean = clothPress?.danmuList?.last()
                }
                CharmValueManager.showCharmValue(
                    charmValueText,
                    clothPress?.hotCount,
                    UserInfoManager.getInstance().uid,
                    danmuBean
                )
            } else {
                charmValueText?.text = clothPress?.hotCount
            }
        } else {
            charmValueText?.visibility = View.GONE
        }

        // dataReady tells the carousel whether a wardrobe loaded at all, separately from whether
        // it has records.
        carouselAdapter?.dataReady = clothPress != null

        // This first page replaces the carousel contents; hasMore follows the same full-page rule
        // as showClothRecords.
        val recordsList = clothPress?.clothList?.records
        if (recordsList!= null && !recordsList.isEmpty()) {
            // 每页20条，如果不足20条，就加载完了。
            hasMore = recordsList.size >= GalleryConfig.PAGE_SIZE
            carouselAdapter?.replaceData(recordsList)
        } else {
            hasMore = false
            carouselAdapter?.replaceData(ArrayList())
            if (!isHomePage) {
                val emptyView = mRootView.findViewById<View>(R.id.empty_view)
                    emptyView.visibility = View.VISIBLE
            }
        }

        // 开启弹幕
        val danmuList = clothPress?.danmuList
        // The first non-empty list starts at once. Later, the home page restarts with a one-second
        // delay only when the lists look different. Example: a stored list built from 5 danmu has
        // size 11, so 5 new danmu pass the size test, and then the new last entry is compared with
        // this.danmuList[3], the first real stored entry. Visitor pages keep the running rotation.
        // A null or empty list stops the ticker.
        if (danmuList != null) {
            if (danmuList.isNotEmpty()) {
                if (this.danmuList.isEmpty()) {
                    // 第一次加载，不延时
                    resetDanmuList(danmuList, 0)
                } else {
                    if (isHomePage) {
                        // 这里判断是否和上次弹幕列表一致（十分不准确，先将就下）
                        var isDanmuListEqual =
                            danmuList.size + 6 == this.danmuList.size && danmuList.last() == this.danmuList[3]
                        if (!isDanmuListEqual) {
                            clearDanmu()
                            resetDanmuList(danmuList, 1000)
                        }
                    }
                }
            } else {
                // 清空弹幕
                clearDanmu()
            }
        } else {
            // 清空弹幕
            clearDanmu()
        }
        // Signed-out home pages never show the charm value, overriding the visibility set above.
        if (isHomePage && !UserInfoManager.getInstance().isLogin) {
            charmValueText?.visibility = View.GONE
        }

        // 更新衣橱配置，包括换装、灵动效果等
        if (!TextUtils.isEmpty(clothPress?.config)) {
            // The backdrop is cleared before applying, so a config without a backdrop item ends
            // with none. Background, star animation and music keep their last value unless an item
            // replaces them.
            dressUpBean = JSON.parseObject(clothPress?.config, DressUpBean::class.java)
            if (dressUpBean?.items != null) {
                backDropSvgaView?.playUrl = ""
                applyDressUpItems(dressUpBean!!.items!!)
            }
        } else {
            // 置空依赖数据
            dressUpBean?.items = null
            if (clothPress == null && !isHomePage) {
                showEmptyView()
            } else {
                // 加载默认数据
                loadDefaultContent()
            }
        }
    }

    /**
     * The guide overlay is added to the activity's decor view hidden and becomes visible only in
     * the block posted to LaunchLayerManager. Pressing OK removes it and calls
     * LaunchLayerManager.runNext(). Without an activity nothing is added.
     */
    override fun showDressTips() {
        // 换装引导提示
        val tipsView = LayoutInflater.from(context).inflate(R.layout.gallery_tips, null, false)
        val okButton = tipsView.findViewById<View>(R.id.gallery_tips_ok)

        activity?.let {
            val group = it.window.decorView as ViewGroup
            group.addView(tipsView)
            tipsView.visibility = View.GONE
            okButton.setOnClickListener {
                tipsView.visibility = View.GONE
                group.removeView(tipsView)
                LaunchLayerManager.runNext()
            }

            LaunchLayerManager.post {
                tipsView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Keeps the version for the dress button and shows the new badge on the home page when it
     * differs from the version saved at the last dress-button click.
     */
    override fun onVersionChanged(version: String?) {
        newVersion = version
        if (DYKV.getInstance()
                .getString(DRESS_UP_LAST_CLICK_VERSION_KEY) != version && isHomePage
        ) {
            dressNewIcon?.visibility = View.VISIBLE
        }
    }

    companion object {

        private const val DANMU_BATCH_SIZE: Int = 3 // 一批弹幕的条数

        /**
         * DYKV key for the version saved when the dress button was last clicked.
         */
        private const val DRESS_UP_LAST_CLICK_VERSION_KEY: String = "dressUpLastClickNewVersion"

        /**
         * Public DYKV key holding the home page's last ClothPressBean as JSON, or an empty string
         * after showClothPress(null).
         */
        const val DRESS_PRESS_DATA_KEY: String = "dressPressDataKey"

        /**
         * onCreateView reads isHomePage (default false) and galleryId (default empty) from these
         * arguments.
         */
        fun newInstance(args: Bundle): GalleryFragment {
            val fragment = GalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Opens the same visitor dialog as a danmu tap, reached here from the charm value.
     */
    override fun onClick(v: View?) {
        if (v === charmValueText) {
            GalleryDot.sendClickCharmDot(
                clothPressBean?.userInfo?.uid,
                galleryId
            )
            context?.let { VisitorListDialog(it, galleryId, isHomePage) }?.show()
        }
    }

    /**
     * The login observer was registered with observeForever, so it is removed explicitly here;
     * clearing the handler stops the danmu loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        ViewModelProvider(LoginStoreOwner).get(LoginEvent::class.java).loginState
            .removeObserver(loginObserver)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Every resume reloads the wardrobe, including after returning from pages opened by this
     * fragment.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun showReloadView() {
        refreshData()
    }

    /**
     * Signed-out home pages skip the request and render the cleared state through
     * showClothPress(null). isMy is "0" for the home page and "1" otherwise.
     */
    override fun refreshData() {
        carouselAdapter?.galleryId = galleryId
        if (isHomePage && !UserInfoManager.getInstance().isLogin) {
            // 如果是主页，而且没登录，就不加载
            showClothPress(null)
            return
        }

        val isMy = if (isHomePage) "0" else "1"

        if (isFirstLoad && !isHomePage) {
            statusView?.showLoadingView()
        }

        // Above 21 carousel items the request goes through loadClothPressPage with the adapter's
        // page count; otherwise loadClothPress is used.
        if ((carouselAdapter?.itemCount ?: 0) > 21) {
            (presenter as IPresenter).loadClothPressPage(galleryId, isMy, carouselAdapter?.getPageCount() ?: 0)
        } else {
            (presenter as IPresenter).loadClothPress(galleryId, isMy)
        }
    }

    override fun getPageName(): String {
        return GalleryFragment::class.java.simpleName
    }
}
