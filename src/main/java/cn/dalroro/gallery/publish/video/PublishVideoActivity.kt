/*
 * Runs the screen for publishing or editing a video post. initView reads the target and content
 * ids from the intent and opens a draft store. initData then builds three view models (category,
 * message text, video) from the draft, and shares them with PublishVideoDataManager and
 * PublishVideoAdapter. The presenter answers through showCategories and showDetail, which update
 * those same view models and refresh the list. Publishing, the exit dialog, activity results and
 * draft saving when the app goes to the background are handed to the data manager. Links from the
 * clipboard reach the editor through InsertUrlLiveDataViewModel.
 */
package cn.dalroro.gallery.publish.video

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.university.publish.PublishDataDrafts
import com.dalroro.tribe.alert.CommonAlertDialog
import com.dalroro.tribe.dialog.EditDialog
import com.dalroro.tribe.view.TitleBar
import com.dalroro.tribe.view.bubble.BubbleLayout
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.module.base.mvp.MvpActivity
import com.evmeto.module.base.mvp.MvpPresenter
import com.evmeto.tribe.lib.util.ClipboardUtil
import com.evmeto.tribe.lib.util.SoftHideKeyBoardUtil
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.activity.VideoSelectActivity
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.MessageViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.evmeto.tribe.module.publish.model.view.PublishVideoViewModel
import com.evmeto.tribe.module.publish.utils.UrlPatternUtil
import com.evmeto.tribe.module.publish.view.InsertUrlLiveDataViewModel
import com.dranorex.OnAppLifeCallback
import com.dranorex.api.launch.api.IModuleLaunchProvider

/**
 * 发布视频的页面
 */
class PublishVideoActivity : MvpActivity<IView, IPresenter>(), IView, OnAppLifeCallback {
    private var targetId: String? = null
    private var contentId: String? = null
    private var drafts: PublishDataDrafts? = null
    /**
     * Starts at "0", the id that showCategories gives its fixed first entry; a restored draft
     * overwrites it, possibly with null.
     */
    private var cateId: String? = "0"//分区id
    private var title: String? = null//视频url
    private var cover: String? = null//封面url
    private lateinit var rootLayout: ConstraintLayout
    private var recyclerView: RecyclerView? = null
    private var dataManager: PublishVideoDataManager? = null
    /**
     * Set only when a link is offered, so the same clipboard text is not offered again on later
     * resumes.
     */
    private var lastClipboardText: String? = null//上一次复制的链接
    /**
     * PublishCateViewModel gets this same list object, so showCategories refills it in place
     * instead of replacing it, and the view model sees the new entries.
     */
    private var cateItems = ArrayList<CateItem>()
    /**
     * One list shared by the adapter and the data manager, so changes made by showDetail reach
     * both.
     */
    private val viewModels: ArrayList<BaseViewModel> = ArrayList()

    /**
     * One-time hint about link support, shown by initData on first use.
     */
    private var tipsBubbleLayout : BubbleLayout? = null
    /**
     * Stays null until showCategories creates the one-time category tip.
     */
    private var cateTipsImage: ImageView? = null

    /**
     * Uses the activity-scoped view model, so any observer in this activity gets the event; the
     * URL is padded with a space on each side, and postValue delivers it on the main thread.
     */
    private fun postInsertUrl(url: String) {
        val viewModel =
                ViewModelProviders.of(this.fragmentActivity)
                        .get(InsertUrlLiveDataViewModel::class.java)
        viewModel.urlEvent.postValue(" $url ")
    }

    /**
     * Relies on initView having already set contentId, drafts and recyclerView.
     */
    override fun initData() {
        var content: String? = ""
        // An empty contentId means a new post: a saved draft restores its fields; otherwise the
        // video picker opens with request code 200, and onActivityResult passes its result to the
        // data manager.
        if (TextUtils.isEmpty(contentId)) {
            if (drafts != null && drafts!!.hasDraft()) {
                content = drafts?.content
                cateId = drafts?.groupCategoryNid
                title = drafts?.videoUrl
                cover = drafts?.videoCover
            } else {
                //无草稿的时候需要选视频
                VideoSelectActivity.launchForResult(this, 200)
            }
            (presenter as IPresenter).loadCategories()
        } else {
            (presenter as IPresenter).loadDetail(contentId!!)
        }
        // Added in this order: category, message, then video; the adapter receives the list in
        // this order.
        viewModels.add(PublishCateViewModel(cateItems, cateId))

        viewModels.add(MessageViewModel(content))

        val videoViewModel = PublishVideoViewModel(title, cover).apply {
            // Without a draft, the width and height stay 0.
            videoWidth = drafts?.videoWidth ?: 0L
            videoHeight = drafts?.videoHeight ?: 0L
        }
        viewModels.add(videoViewModel)
        //adapter
        val removedHolders = ArrayList<RecyclerView.ViewHolder>()
        dataManager =
                PublishVideoDataManager(
                        this,
                        presenter as IPresenter,
                        targetId,
                        contentId,
                        removedHolders,
                        viewModels,
                        drafts
                )
        recyclerView?.adapter = PublishVideoAdapter(viewModels, this, removedHolders)

        recyclerView?.layoutManager = LinearLayoutManager(this@PublishVideoActivity)

        tipsBubbleLayout = findViewById(R.id.tips_bubble_layout)
        val sp = DYKV.of("storage_bridge_kv")
        // The flag is written as soon as the bubble shows, so the hint appears only on the first
        // visit.
        val isGuide = sp.getBoolean("guide_support_link", false)
        if(!isGuide) {
            tipsBubbleLayout?.visibility = View.VISIBLE
            sp.putBoolean("guide_support_link", true)
        }

    }

    fun createPresenterImpl(): IPresenter {
        return PublishVideoPresenter()
    }
    /**
     * While a tip is visible, a touch only hides it and is consumed. The category tip is checked
     * first, so if both tips are visible it takes two touches to clear them.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if(cateTipsImage != null && cateTipsImage!!.visibility == View.VISIBLE) {
            cateTipsImage?.visibility = View.GONE
            return true
        }
        if(tipsBubbleLayout?.visibility == View.VISIBLE) {
            tipsBubbleLayout?.visibility = View.GONE
            return true
        }
        return super.dispatchTouchEvent(event)
    }
    override fun onAppForeground() {
    }

    override fun onAppBackground() {
        // Saves what has been typed when the app moves to the background.
        dataManager?.saveDraft()
    }

    /**
     * For example, a server list [A, B] becomes [广场 (id "0"), A, B]; a null list leaves only the
     * first entry.
     */
    override fun showCategories(categories: List<CateItem>?) {
        cateItems.clear()
        //添加广场
        val firstItem = CateItem()
        firstItem.name = "广场"
        firstItem.id = "0"
        cateItems.add(firstItem)
        categories?.let {
            cateItems.addAll(it)
        }
        // The tip shows once per install, and only when the server returned at least one category.
        if(!DYKV.of("cate_tips").getBoolean("cate_tips", false) && categories != null && categories.isNotEmpty()) {
            cateTipsImage = ImageView(context).apply {
                setImageResource(R.drawable.icon_ugc_tips)
                val param = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)
                param.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // Placed 85dp down and 16dp in from the start edge of the root layout.
                param.topMargin = DYDensityUtils.dip2px(85f)
                param.marginStart = DYDensityUtils.dip2px(16f)
                layoutParams = param
            }
            rootLayout.addView(cateTipsImage!!)
            DYKV.of("cate_tips").putBoolean("cate_tips", true)
        }
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun showDetail(detail: DetailInfoBean?) {
        // With no detail there is nothing to edit, so the screen closes.
        if (detail == null) {
            finish()
        } else {
            val content: String? = detail.videoInfo?.content
            val cate = detail.nid
            // Each field is copied into the view model of matching type; cover, stream URL, width
            // and height all come from the first stream URL, and a missing width or height becomes
            // 0.
            for (item in viewModels) {
                if (item is MessageViewModel) {
                    item.setContent(content)
                } else if (item is PublishCateViewModel) {
                    item.setNid(cate)
                } else if (item is PublishVideoViewModel) {
                    item.mImageUrl = detail.videoInfo?.cover
                    item.mVideoUrl =
                            detail.videoInfo?.streamInfo?.urls?.get(0)?.url
                    item.mFid = detail.videoInfo.fid
                    item.videoWidth =
                            detail.videoInfo?.streamInfo?.urls?.get(0)?.meta?.width?.toLong()
                                    ?: 0L
                    item.videoHeight =
                            detail.videoInfo?.streamInfo?.urls?.get(0)?.meta?.height?.toLong()
                                    ?: 0L
                }
            }
            recyclerView?.adapter?.notifyDataSetChanged()
            (presenter as IPresenter?)?.loadCategories()
        }
    }

    override fun initView() {
        SoftHideKeyBoardUtil.attach(this)
        // The status bar is translucent, so the root layout is padded by the status bar height to
        // keep content below it.
        DYStatusBarUtil.setTranslucentStatus(window, true)
        findViewById<View>(R.id.root_layout).setPadding(
                0, DYStatusBarUtil.getStatusBarHeight(
                context
        ), 0, 0
        )
        targetId = intent.getStringExtra("targetIdKey")
        contentId = intent.getStringExtra("contentId")
        // Drafts are kept per target id and per the "video" type.
        drafts = PublishDataDrafts(targetId, "video")
        rootLayout = findViewById(R.id.root_layout)
        val titleBar: TitleBar = findViewById(R.id.publish_video_title_bar)
        titleBar.setLeftIcon(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        }, R.drawable.publish_icon_close)
        titleBar.setTitle("发视频")
        titleBar.setRightText("发布", object : View.OnClickListener {
            override fun onClick(v: View?) {
                dataManager?.publish()
            }
        })
        recyclerView = findViewById(R.id.publish_video_recycler_view)
    }

    fun insertLink(view: View?) {
        // Posted to the main handler so the clipboard is read and the dialog shown on the main
        // thread.
        getMainHandler().post {
            val clipboardText = ClipboardUtil.getClipboardText(context)
            EditDialog(context).apply {
                setHint("请输入外链地址~")
                setNegativeText("取消")
                setPositiveText("确认")
                // The dialog starts with the clipboard text and allows at most 100 characters.
                setMaxLength(100)
                setText(clipboardText)
                setEventCallBack(object : EditDialog.EventCallBack {
                    override fun onConfirm(text: String?) {
                        // Only a URL that UrlPatternUtil finds in the text is inserted; if none is
                        // found, confirming does nothing.
                        val result = UrlPatternUtil.findUrl(text)
                        if (!TextUtils.isEmpty(result)) {
                            postInsertUrl(result)
                        }
                    }

                    override fun onCancel() {}
                })
                setCancelable(false)
            }.show()
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.publish_video_activity
    }

    override fun createPresenter(): IPresenter {
        return createPresenterImpl()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on, including the picker result for request code 200.
        dataManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so leaving the screen is up to the data manager's exit dialog.
        dataManager?.showExitDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val provider: IModuleLaunchProvider? = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
        // Registering here and unregistering in onDestroy means onAppBackground can save drafts
        // only while this activity exists.
        provider?.registerLifeCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val provider: IModuleLaunchProvider? = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
        provider?.unregisterLifeCallback(this)
    }

    fun onPageReady() {}
    fun onLoadFinished() {}
    fun onStateChanged(state: Int) {

    }

    override fun onResume() {
        super.onResume()

        getMainHandler().post {
            val newClipboardText = ClipboardUtil.getClipboardText(context)
            if (!TextUtils.isEmpty(newClipboardText)) {
                if (newClipboardText != lastClipboardText) {
                    if (newClipboardText.contains("http://") || newClipboardText.contains("https://")) {
                        lastClipboardText = newClipboardText
                        CommonAlertDialog(context).apply {
                            setContent("检测到剪切板有链接地址，是否复制?")
                            setNegativeText("取消")
                            setPositiveText("确认")
                            setEventCallBack(object : CommonAlertDialog.EventCallBack {
                                override fun onConfirm() {
                                    // Confirming pulls just the URL out of the clipboard text
                                    // before inserting it.
                                    val result: String = UrlPatternUtil.findUrl(newClipboardText)
                                    postInsertUrl(result)
                                }
                                override fun onCancel() {}
                            })
                            show()
                        }
                    }
                }
            }
        }

    }

}
