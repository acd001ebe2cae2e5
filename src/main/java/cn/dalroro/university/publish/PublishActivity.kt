/*
 * Runs the article compose screen. initView reads the target and content ids from the intent and
 * sets up the title bar and the character counter, and initData needs those values. initData then
 * either asks the presenter for an existing post or restores a draft (or opens the image picker),
 * and builds three view models that it shares with a PublishDataManager and a PublishAdapter. The
 * presenter callbacks showDetail and showCategories refill the shared lists in place and refresh
 * the adapter. Picked images and links reach the editor through activity-scoped LiveData view
 * models, and the draft is saved whenever the app goes to the background.
 */
package cn.dalroro.university.publish

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.api.community.ContentTypeBean
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.university.publish.bean.UploadContentTypeBean
import com.alibaba.fastjson.JSON
import com.dalroro.tribe.alert.CommonAlertDialog
import com.dalroro.tribe.dialog.EditDialog
import com.dalroro.tribe.view.TitleBar
import com.dalroro.tribe.view.bubble.BubbleLayout
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.lib.utils.DYNumberUtils
import com.evmeto.module.base.mvp.MvpActivity
import com.evmeto.tribe.lib.util.ClipboardUtil
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.MixEditorViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.evmeto.tribe.module.publish.model.view.TitleViewModel
import com.evmeto.tribe.module.publish.utils.UrlPatternUtil
import com.evmeto.tribe.module.publish.view.InsertImageLiveDataViewModel
import com.evmeto.tribe.module.publish.view.InsertUrlMixLiveDataViewModel
import com.evmeto.tribe.module.publish.view.TextCountChangeViewModel
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity
import com.dranorex.OnAppLifeCallback
import com.dranorex.api.launch.api.IModuleLaunchProvider

class PublishActivity : MvpActivity<IView, IPresenter>(), IView, OnAppLifeCallback {

    /**
     * Created fresh in initView. When it holds a draft, initData restores the title and body from
     * it.
     */
    var drafts: PublishDataDrafts? = null
    private var dataManager: PublishDataManager? = null
    private var recyclerView: RecyclerView? = null
    private var targetId: String? = null
    private var contentId: String? = null
    /**
     * This same list instance is given to PublishCateViewModel, so showCategories clears and
     * refills it rather than replacing the reference.
     */
    private var cateItems: ArrayList<CateItem> = ArrayList()
    /**
     * Given to MixEditorViewModel when initData builds it. The draft branch reassigns it before
     * that point, while showDetail later refills the same instance in place.
     */
    private var contentTypes: MutableList<UploadContentTypeBean> = ArrayList()
    private val viewModels = ArrayList<BaseViewModel>()
    /**
     * Set when the category tip could not be shown because the list was scrolled or the keyboard
     * was up. onScrolled consumes it once the list reaches the top.
     */
    private var tipsPending = false
    /**
     * The last clipboard link offered in onResume, so the same text is not offered again on every
     * resume.
     */
    private var clipboardUrl: String? = null
    private var lengthView: TextView? = null
    private lateinit var rootLayout: RelativeLayout
    private var tipsImage: ImageView? = null
    private var guideBubble: BubbleLayout? = null


    /**
     * In edit mode (contentId set), only the detail is requested here, and categories are loaded
     * later from showDetail. Otherwise the draft or image picker path runs and categories are
     * requested at once.
     */
    override fun initData() {
        var title: String? = ""
        if (!TextUtils.isEmpty(contentId)) {
            //加载编辑数据
            presenter.loadDetail(contentId!!)
        } else {
            if (drafts != null) {
                // A saved draft's content is a JSON array of UploadContentTypeBean. It replaces
                // contentTypes before MixEditorViewModel is constructed below.
                if (drafts?.hasDraft()!!) {
                    //编辑状态
                    title = drafts?.title.toString()
                    val content: String? = drafts?.content
                    if (!TextUtils.isEmpty(content)) {
                        contentTypes =
                            JSON.parseArray(content, UploadContentTypeBean::class.java)
                    }
                } else {
                    // With no draft, the picker opens immediately with request code 401.
                    // Cancelling it ends the screen in onActivityResult.
                    selectImage(null)
                }
            } else {
                selectImage(null)
            }
            //首次加载cate 列表
            presenter.loadCategories()
        }
        var groupId: String? = null
        // In edit mode the group starts as "0", the id of the fixed first category, and showDetail
        // later overwrites it via setNid.
        groupId =
            if (TextUtils.isEmpty(contentId)) {
                drafts?.groupCategoryNid
            } else {
                "0"
            }
        // The same viewModels list goes to both PublishDataManager and PublishAdapter, so changes
        // made through either are seen by both.
        viewModels.add(PublishCateViewModel(cateItems, groupId))
        viewModels.add(TitleViewModel(title))
        viewModels.add(MixEditorViewModel(contentTypes))
        // Starts empty and is shared by the data manager and the adapter.
        val holders = ArrayList<RecyclerView.ViewHolder>()
        dataManager =
            PublishDataManager(this, presenter, holders, viewModels, targetId, contentId, drafts)
        val adapter = PublishAdapter(viewModels, context, holders)
        recyclerView = findViewById(R.id.publish_recycler_view)

        val layoutManager = LinearLayoutManager(context)
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    DYKeyboardUtils.hideKeyboard(context)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //收集到了pending tips,并且列表滚动到了顶部
                if (tipsPending && !recyclerView.canScrollVertically(-1)) {
                    tipsPending = false
                    showCateTips()
                }
            }
        })

        guideBubble = findViewById(R.id.tips_bubble_layout)
        var kv = DYKV.getInstance("storage_bridge_kv")
        // The guide bubble is shown once per install. The flag is written as soon as the bubble is
        // shown, not when it is dismissed.
        var hasGuidShown = kv.getBoolean("guide_support_link", false)
        if (!hasGuidShown) {
            guideBubble?.visibility = View.VISIBLE
            kv.putBoolean("guide_support_link", true)
        }
    }

    fun showContentView() {
    }

    override fun onAppForeground() {
    }

    override fun createPresenter(): IPresenter {
        return PublishPresenter()
    }

    override fun onBackPressed() {
        // Back presses, including the title bar close icon, go through the data manager's exit
        // dialog instead of finishing directly.
        confirmExit()
    }

    private fun confirmExit() {
        dataManager?.showExitDialog(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 401 is the picker request code. Result 2004 forwards the returned Intent to the editor
        // through InsertImageLiveDataViewModel. Result 0 (Activity.RESULT_CANCELED) clears the
        // draft and finishes, for any picker launch with this code.
        if (requestCode == 401) {
            if (resultCode == 2004) {
                if (data != null) {
                    ViewModelProviders.of(
                        this
                    ).get<InsertImageLiveDataViewModel>(
                        InsertImageLiveDataViewModel::class.java
                    ).imageEvent
                        .postValue(data)
                }
            } else if (resultCode == 0) {
                //点击了取消按钮
                drafts?.clearDraft()
                finish()
            }


        }
    }

    /**
     * A fixed "广场" item with id "0" always comes first, followed by the server list. For example,
     * three server categories give four items.
     */
    override fun showCategories(list: List<CateItem>?) {
        cateItems.clear()
        var item = CateItem()
        item.name = "广场"
        item.id = "0"
        cateItems.add(item)
        if (list != null) {
            cateItems.addAll(list)
        }

        //展示首次选择的Group的Tips
        val hasShown: Boolean = DYKV.getInstance(CATE_TIPS_KEY).getBoolean(CATE_TIPS_KEY, false)
        // The tip is scheduled only if it was never shown and the server list is non-empty. The
        // 1000 ms delay lets the list lay out first.
        if (!hasShown && list != null && !list.isEmpty()) {
            getMainHandler().postDelayed(object : Runnable {
                override fun run() {
                    // Comparing with false sends a null recyclerView to the pending branch.
                    if (recyclerView?.canScrollVertically(-1) == false &&
                        !isKeyboardShowing()
                    ) {
                        showCateTips()
                    } else {
                        // 记录状态,等待列表滚动到了顶部之后展示tips
                        tipsPending = true
                    }
                }
            }, 1000)
        }
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * 展示首次选择Group的提示
     */
    private fun showCateTips() {
        // Each call builds a new ImageView and adds it to rootLayout at 85dp from the top and 16dp
        // from the start edge, then marks the tip as shown.
        tipsImage = ImageView(context)
        tipsImage?.setImageResource(R.drawable.icon_ugc_tips)
        var layout = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layout.topMargin = DYDensityUtils.dip2px(85f)
        layout.marginStart = DYDensityUtils.dip2px(16f)
        tipsImage?.layoutParams = layout

        rootLayout.addView(tipsImage!!)

        DYKV.getInstance(CATE_TIPS_KEY).putBoolean(CATE_TIPS_KEY, true)
    }

    /**
     * While the tip or the guide bubble is visible, a touch event only hides it and is consumed.
     * The tip is hidden first and the bubble on a later event, and neither view is removed from
     * the layout.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //用户触碰屏幕后,隐藏tips蒙层
        if (tipsImage?.visibility == View.VISIBLE) {
            tipsImage?.visibility = View.GONE
            return true
        }
        if (guideBubble?.visibility == View.VISIBLE) {
            guideBubble?.visibility = View.GONE
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun showDetail(bean: DetailInfoBean?) {
        // A null detail ends the screen.
        if (bean == null) {
            finish()
        } else {
            val title: String? = bean.mixInfo?.title
            // 群组id
            val groupCategoryNid = bean.nid
            // Only the title and category view models are updated here. The editor view model
            // reads contentTypes, which is refilled below.
            viewModels.forEach {
                when (it) {
                    is TitleViewModel -> {
                        it.setTitle(title)
                    }
                    is PublishCateViewModel -> {
                        it.setNid(groupCategoryNid)
                    }
                }
            }
            //填充正文
            var contents: List<ContentTypeBean>? = bean.mixInfo?.content
            contents?.apply {
                contentTypes.clear()
                for (item in this) {
                    var uploadBean = UploadContentTypeBean()
                    // mixType arrives as a string and is turned into the numeric type that
                    // UploadContentTypeBean stores.
                    uploadBean.type = DYNumberUtils.parseInt(item.mixType)
                    uploadBean.value = item.value
                    contentTypes.add(uploadBean)
                }
            }
            recyclerView?.adapter?.notifyDataSetChanged()
            //加载完成后开始加载Group列表
            presenter?.loadCategories()
        }
    }

    fun showLoadingView() {
    }

    fun showErrorView(code: Int) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // These extras feed initData, which picks edit mode when contentId is non-empty.
        targetId = intent.getStringExtra("targetIdKey")
        contentId = intent.getStringExtra("contentId")
        drafts = PublishDataDrafts()
        val titleBar = findViewById<TitleBar>(R.id.publish_title_bar)
        rootLayout = findViewById(R.id.root_layout)

        titleBar.setLeftIcon(View.OnClickListener { onBackPressed() }, R.drawable.publish_icon_close)
        titleBar.setTitle("写文章")
        titleBar.setRightText("发布", View.OnClickListener {
            dataManager?.publish()
        })
        lengthView = findViewById(R.id.text_length)
        // The counter starts at 0/10000 and then follows TextCountChangeViewModel's count LiveData
        // for the life of this activity.
        lengthView?.text = "0/10000"

        ViewModelProviders.of(this)
            .get<TextCountChangeViewModel>(TextCountChangeViewModel::class.java)
            .countLiveData.observe(
                this,
                object : Observer<Int> {
                    override fun onChanged(count: Int?) {
                        lengthView?.text = "$count/10000"
                    }

                })
    }

    fun selectImage(v: View?) {
        openImagePicker(401)
    }

    /**
     * ImagePicker is a shared instance, so these settings are rewritten before every launch. They
     * allow up to 9 images, use no camera entry and compress to 1080 wide.
     */
    private fun openImagePicker(requestCode: Int) {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isMultiMode = true
        imagePicker.needSticker = true
        imagePicker.autoAddSticker = false
        imagePicker.setShowCamera(false)
        imagePicker.cropAspect = 0f
        imagePicker.selectLimit = 9
        imagePicker.compressWidth = 1080

        startActivityForResult(Intent(this, ImagePickerActivity::class.java), requestCode)
        // The picker slides in from the bottom.
        overridePendingTransition(R.anim.popup_bottom_in, 0)
    }

    fun insertLink(v: View?) {
        // The dialog is posted to the main handler and pre-filled with the current clipboard text,
        // limited to 100 characters.
        getMainHandler().post(object : Runnable {
            override fun run() {
                val url = ClipboardUtil.getClipboardText(context)
                val dialog = EditDialog(context)
                dialog.setHint("请输入外链地址~")
                dialog.setNegativeText("取消")
                dialog.setPositiveText("确认")
                dialog.setMaxLength(100)
                dialog.setText(url)
                dialog.setEventCallBack(object : EditDialog.EventCallBack {
                    override fun onConfirm(content: String?) {
                        // Only the URL extracted from the input is inserted. An empty extraction
                        // inserts nothing.
                        val result: String? = UrlPatternUtil.extractUrl(content)
                        if (!TextUtils.isEmpty(result)) {
                            postInsertedUrl(result!!)
                        }
                    }

                    override fun onCancel() {}
                })
                dialog.setCancelable(false)
                dialog.show()
            }
        })
    }

    private fun postInsertedUrl(url: String) {
        // The URL is padded with one space on each side, so "a.com" is posted as " a.com ".
        ViewModelProviders.of(this)
            .get<InsertUrlMixLiveDataViewModel>(InsertUrlMixLiveDataViewModel::class.java)
            .urlMixEvent.postValue(" $url ")
    }

    override fun onResume() {
        super.onResume()
        // The clipboard is checked 500 ms after every resume.
        getMainHandler().postDelayed(object : Runnable {
            override fun run() {
                // 检测到剪切板有链接时,弹出是否复制的对话框
                val pasteString = ClipboardUtil.getClipboardText(context)
                if (TextUtils.isEmpty(pasteString) || pasteString == clipboardUrl) {
                    return
                }
                if (pasteString.startsWith("http://") || pasteString.startsWith("https://")) {
                    clipboardUrl = pasteString
                    val dialog = CommonAlertDialog(context)
                    dialog.setContent("检测到剪切板有链接地址，是否复制?")
                    dialog.setNegativeText("取消")
                    dialog.setPositiveText("确认")
                    dialog.setEventCallBack(object : CommonAlertDialog.EventCallBack {
                        override fun onConfirm() {
                            val result: String? = UrlPatternUtil.extractUrl(pasteString)
                            postInsertedUrl(result!!)
                        }

                        override fun onCancel() {}
                    })
                    dialog.show()
                }
            }
        }, 500)
    }

    override fun getLayoutResId(): Int {
        return R.layout.publish_activity_recycler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for app foreground and background callbacks, so onAppBackground can save the
        // draft. onDestroy unregisters it.
        DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)?.registerLifeCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)?.unregisterLifeCallback(this)
    }

    override fun onAppBackground() {
        // Saves the draft each time the app moves to the background.
        dataManager?.saveDraft()
    }


    companion object {
        /**
         * Used as both the DYKV instance name and the boolean key inside it.
         */
        const val CATE_TIPS_KEY = "cate_tips"
    }
}
