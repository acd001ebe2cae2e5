/*
 * Hosts the editor for an image-and-text mood post, either new (restored from a per-target draft)
 * or editing an existing article when a content id is passed. initView reads the intent extras and
 * wires the title bar. initData then builds the category, message and image view models and hands
 * the same list to both the adapter and PublishMoodDataManager, which publishes, saves drafts and
 * shows the exit dialog. The presenter answers through showCateList and showDetail, which change
 * the shared view models and category list in place and refresh the adapter. Links from the
 * clipboard or a dialog reach the editor through an activity-scoped InsertUrlLiveDataViewModel,
 * and one-time tips are tracked with DYKV flags.
 */
package cn.dalroro.gallery.publish.mood

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.publish.mood.viewmodel.PublishImageViewModel
import cn.dalroro.university.publish.PublishDataDrafts
import com.alibaba.fastjson.JSON
import com.dalroro.tribe.alert.CommonAlertDialog
import com.dalroro.tribe.dialog.EditDialog
import com.dalroro.tribe.view.TitleBar
import com.dalroro.tribe.view.bubble.BubbleLayout
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.module.base.mvp.MvpActivity
import com.evmeto.tribe.lib.util.ClipboardUtil
import com.evmeto.tribe.lib.util.SoftHideKeyBoardUtil
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.model.ImageUrlStoreBean
import com.evmeto.tribe.module.publish.model.PublishImageBean
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.MessageViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.evmeto.tribe.module.publish.utils.UrlPatternUtil
import com.evmeto.tribe.module.publish.view.InsertUrlLiveDataViewModel
import com.evmeto.tribe.module.publish.view.presenter.PublishImagePresenter
import com.orhanobut.logger.MasterLog
import com.dranorex.OnAppLifeCallback
import com.dranorex.api.launch.api.IModuleLaunchProvider

/**
 * 心情
 *
 */
class PublishMoodActivity : MvpActivity<IView, IPresenter>(), IView, OnAppLifeCallback {

    private var recyclerView: RecyclerView? = null
    private var dataManager: PublishMoodDataManager? = null
    private var drafts: PublishDataDrafts? = null
    /**
     * Key for the draft store and the data manager, read from the "targetIdKey" extra.
     */
    private var targetId: String? = null
    /**
     * Last clipboard link already offered in onResume, so the same link is not offered again on
     * each resume.
     */
    private var clipboardLink: String? = null
    /**
     * Defaults to "0", the id of the built-in square item prepended in showCateList; a restored
     * draft may replace it, even with null.
     */
    private var cateId: String? = "0"
    /**
     * Non-empty means an existing article is being edited, so initData skips the draft and loads
     * the article instead.
     */
    private var contentId: String? = null
    /**
     * Filled once in initData and shared by reference with the adapter and data manager, so
     * showDetail's in-place updates reach both.
     */
    private val viewModels = arrayListOf<BaseViewModel>()
    private var tipsBubbleLayout: BubbleLayout? = null
    /**
     * The same instance is passed to PublishCateViewModel, so showCateList must clear and refill
     * it rather than replace it.
     */
    private var cateItems = arrayListOf<CateItem>()
    private var ugcTipsView: ImageView? = null
    /**
     * Assigned in initView; showCateList adds to it and must not run before then.
     */
    private lateinit var rootLayout: ConstraintLayout

    override fun getLayoutResId(): Int = R.layout.publish_mood_activity

    fun onPreLoad() {

    }

    /**
     * A touch that closes a visible tip is consumed and never reaches the views below; the
     * category tip is closed first, so the link bubble needs a second touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 关闭推荐分区提示
        ugcTipsView?.apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                return true
            }
        }

        // 关闭链接分享提示
        tipsBubbleLayout?.takeIf { it.visibility == View.VISIBLE }?.apply {
            visibility = View.GONE
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun showCateList(list: List<CateItem>?) {
        // Rebuilds the list with "广场" (id "0") first, e.g. a server list of 3 items yields 4
        // entries.
        cateItems.clear()
        CateItem().apply {
            name = "广场"
            id = "0"
        }.also {
            cateItems.add(it)
        }
        list?.let { cateItems.addAll(it) }

        // The tip appears at most once: the flag is set only when a non-empty list actually showed
        // it, so an empty list leaves it pending.
        if (!DYKV.getKV("cate_tips").getBoolean("cate_tips", false)) {
            if (!list.isNullOrEmpty()) {
                ugcTipsView = ImageView(context).apply {
                    setImageResource(R.drawable.icon_ugc_tips)
                    layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // 0 is the parent id in ConstraintLayout, pinning the tip to the parent's
                        // top-start corner.
                        startToStart = 0
                        topToTop = 0
                        topMargin = DYDensityUtils.dip2px(85f)
                        marginStart = DYDensityUtils.dip2px(16f)
                    }
                    rootLayout.addView(this)
                }
                DYKV.getKV("cate_tips").putBoolean("cate_tips", true)
            }
        }
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun showDetail(bean: DetailInfoBean?) {
        // A null detail means the article could not be shown, so the screen closes rather than
        // editing nothing.
        if (bean == null) {
            finish()
            return
        }
        val content: String? = bean.articleInfo?.content
        val cate = bean.nid
        // Each view model is updated by its type, so the list order does not matter here.
        for (item in viewModels) {
            when (item) {
                is MessageViewModel -> {
                    item.setContent(content)
                }
                is PublishImageViewModel -> {
                    // Inside also, bean still names the DetailInfoBean parameter; the new
                    // ImageUrlStoreBean is only bound after the block runs, and its JSON form is
                    // what the image view model takes.
                    val bean = ImageUrlStoreBean().also {
                        it.urlList = bean.articleInfo.imgVos
                    }
                    item.setImagePath(JSON.toJSONString(bean))
                }
                is PublishCateViewModel -> {
                    item.setNid(cate)
                }
            }
        }
        recyclerView?.adapter?.notifyDataSetChanged()

        // Category data is requested only after the article fields are applied, whereas new posts
        // request it directly from initData.
        presenter.loadDetail()
    }

    override fun createPresenter(): IPresenter = newPresenter()

    override fun initView() {
        SoftHideKeyBoardUtil.Companion.attach(this)
        DYStatusBarUtil.setStatusBarLightMode(window, true)
        findViewById<View>(R.id.root_layout).apply { setPadding(0, DYStatusBarUtil.getStatusBarHeight(this@PublishMoodActivity.context), 0, 0) }
        targetId = intent.getStringExtra("targetIdKey")
        contentId = intent.getStringExtra("contentId")

        rootLayout = findViewById(R.id.root_layout)
        drafts = PublishDataDrafts(targetId, "mood")

        val bar = findViewById<TitleBar>(R.id.publish_idle_title_bar)
        bar.setLeftIcon(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        }, R.drawable.publish_icon_close)
        bar.setTitle("发图文")
        bar.setRightText("发布", object : View.OnClickListener {
            override fun onClick(v: View?) {
                dataManager?.publish()
            }
        })
        recyclerView = findViewById(R.id.publish_idle_recycler_view)
    }

    override fun initData() {
        var content: String? = ""
        var imageList: List<PublishImageBean>? = null
        // Without a content id this is a new post: a stored draft supplies text, category and
        // images before loadDetail is requested.
        if (TextUtils.isEmpty(contentId)) {
            if (drafts != null && drafts?.hasDraft()!!) {
                content = drafts?.content
                cateId = drafts?.groupCategoryNid
                imageList = drafts?.imageList
            }
            presenter.loadDetail()
        } else {

            presenter.loadArticle(contentId!!)
        }

        // View models are created in the order category, message, image, with the values chosen
        // above.
        viewModels.apply {
            add(PublishCateViewModel(cateItems, cateId))
            add(MessageViewModel(content))
            val imageUrls: MutableList<String> = arrayListOf()
            // No images gives an image view model with an empty string instead of JSON.
            if (imageList.isNullOrEmpty()) {
                add(PublishImageViewModel(""))
            } else {
                // Only each image's path is kept, e.g. two images become a urlList of two paths
                // serialized to JSON.
                for (imageBean: PublishImageBean in imageList) {
                    imageUrls.add(imageBean.path)
                }
                try {
                    //只存url地址即可
                    val bean = ImageUrlStoreBean()
                    bean.urlList = imageUrls
                    add(PublishImageViewModel(JSON.toJSONString(bean)))
                } catch (e: Exception) {
                    MasterLog.e(PublishImagePresenter.TAG, "catch exception : " + e.message)
                }
            }
        }
        // Empty holder list shared by the data manager and the adapter so both see the same
        // holders.
        val actionHolders = arrayListOf<RecyclerView.ViewHolder>()
        dataManager = PublishMoodDataManager(this, presenter, targetId, contentId, actionHolders, viewModels, drafts)
        recyclerView?.adapter = PublishMoodAdapter(viewModels, this, actionHolders)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        tipsBubbleLayout = findViewById(R.id.tips_bubble_layout)

        //首次显示分享链接 表明书写宫格会有分享链接功能
        val dykv = DYKV.getKV("storage_bridge_kv")
        // The link-support bubble shows once; the flag is stored immediately, so it will not
        // reappear even if not dismissed.
        if (!dykv.getBoolean("guide_support_link", false)) {
            tipsBubbleLayout?.visibility = View.VISIBLE
            dykv.putBoolean("guide_support_link", true)
        }
    }

    fun refreshData() {
        // Persists the current editor state as a draft through the data manager.
        dataManager?.saveDraft()
    }

    fun newPresenter(): IPresenter {
        return PublishMoodPresenter()
    }

    fun insertLink(view: View?) {
        // Posted to the main handler so the clipboard is read and the dialog shown after the
        // current work finishes.
        getMainHandler().post {
            val s = ClipboardUtil.getClipboardText(context)
            val dialog = EditDialog(context)
            dialog.setHint("请输入外链地址~")
            dialog.setNegativeText("取消")
            dialog.setPositiveText("确认")
            dialog.setMaxLength(100)
            // Prefills the clipboard text; confirming inserts only when a URL can be extracted
            // from the edited text, limited to 100 characters.
            dialog.setText(s)
            dialog.setEventCallBack(object : EditDialog.EventCallBack {
                override fun onConfirm(text: String?) {
                    val url = UrlPatternUtil.extractUrl(text)
                    if (!TextUtils.isEmpty(url)) postInsertUrl(url)
                }

                override fun onCancel() {
                }
            })
            dialog.setCancelable(false)
            dialog.show()
        }
    }


    /**
     * The view model is scoped to this activity, so any observer using the same scope receives the
     * value; it is wrapped in spaces, e.g. "a.com" becomes " a.com ".
     */
    private fun postInsertUrl(s: String) {
        val viewModel = ViewModelProviders.of(this).get(InsertUrlLiveDataViewModel::class.java)
        // postValue hands the value over on the main thread, and only the latest of several quick
        // posts is delivered.
        viewModel.urlEvent.postValue(" $s ")
    }


    public override fun onBackPressed() {
        // super is not called, so leaving depends on the data manager's exit dialog.
        dataManager?.showExitDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val service = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
        if (service != null) {
            // Registered here and removed in onDestroy so onAppBackground can save a draft while
            // this screen exists.
            service.registerLifeCallback(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val service = DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)
        if (service != null) {
            service.unregisterLifeCallback(this)
        }
    }

    override fun onResume() {
        super.onResume()
        getMainHandler().post {
            val clipboardText = ClipboardUtil.getClipboardText(context)
            if (!TextUtils.isEmpty(clipboardText) && clipboardText != clipboardLink) {
                if (clipboardText.startsWith("http://") || clipboardText.startsWith("https://")) {
                    clipboardLink = clipboardText
                    val dialog = CommonAlertDialog(context)
                    dialog.setContent("检测到剪切板有链接地址，是否复制?")
                    dialog.setNegativeText("取消")
                    dialog.setPositiveText("确认")
                    dialog.setEventCallBack(object : CommonAlertDialog.EventCallBack {
                        override fun onConfirm() {
                            // The URL is extracted again from the full clipboard text, so
                            // surrounding words are dropped before insertion.
                            val url: String = UrlPatternUtil.extractUrl(clipboardText)
                            postInsertUrl(url)
                        }

                        override fun onCancel() {}
                    })
                    dialog.show()
                }
            }
        }
    }

    override fun onAppForeground() {
    }

    override fun onAppBackground() {
        // Moving the app to the background saves the draft, so edits survive if the process is
        // later killed.
        dataManager?.saveDraft()
    }

    fun onTitleAction(action: Int) {
    }

    fun onHeaderClick() {
    }

}
