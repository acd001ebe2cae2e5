/*
 * Builds and drives the header of a user homepage. bind picks one of two layouts depending on
 * whether the page is the viewer's own, wires the click handlers and subscribes to a medal list
 * kept in an activity-scoped ViewModel. bindData then fills in the avatar, counts, name, id and
 * button visibility from a HomePageInfo. Because bindData writes only to views that initView
 * found, bind must run first, and each later bind removes and reinflates the layout. Follow state
 * lives in pageInfo.followStatus, which the follow button changes after a successful request and
 * then redraws through updateFollowButton.
 */
package cn.dalroro.usercenter.homepage

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.api.manager.FollowManager
import cn.dalroro.usercenter.homepage.bean.AvatarStatusBean
import cn.dalroro.usercenter.homepage.bean.HomePageInfo
import cn.dalroro.usercenter.homepage.bean.MedalBean
import cn.dalroro.usercenter.homepage.dialog.CharmValueDialog
import cn.dalroro.usercenter.homepage.dot.HomepageDot
import cn.dalroro.usercenter.homepage.profile.ProfileViewModel
import cn.dalroro.usercenter.homepage.task.MedalListAdapter
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.TribeUtil
import com.evmeto.tribe.module.usercenter.R
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.sdk.flutter.FlutterPageManager

/**
 * A header view that also serves as the shared click listener for the charm, follow-count and
 * fan-count labels; onClick dispatches on their view ids.
 */
class UserInfoHeaderView : ConstraintLayout, View.OnClickListener {


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr:Int) : super(context, attrs, defStyleAttr)

    /**
     * Every view reference stays null until initView runs, and one stays null if the inflated
     * layout lacks that id, so all accesses use safe calls.
     */
    private var headerImage: DYImageView? =null
    private var charmValue : TextView? =null
    private var followValue : TextView? =null
    private var fansValue : TextView? =null
    private var userName : TextView? =null
    private var editNameButton: ImageView? = null
    private var followButton : TextView? =null
    private var userIdView : TextView? =null
    private var copyButton : TextView? =null

    private var imButton : ImageView? =null

    private var taskCenterEntry:View? = null
    private var finishTaskView:View? = null

    private var medalList: RecyclerView? = null

    /**
     * Set by both bind and bindData; it chooses the layout to inflate and gates the avatar tap,
     * the task entry and the edit, copy, follow and IM buttons.
     */
    private var isSelf = true
    /**
     * Only stored by setAvatarStatus; a status of "1" makes the next avatar tap show a toast
     * instead of opening the gallery.
     */
    private var avatarStatus: AvatarStatusBean? =null
    /**
     * Null before bind, in which case the nickname-status and avatar-upload calls do nothing.
     */
    private var presenter: IHomepageContract.IPresenter? = null
    /**
     * Click handlers read this at click time, not when they are wired, so handlers set up in
     * initView always see the latest bindData result.
     */
    private var pageInfo: HomePageInfo? = null
    private fun initView(context:Context) {
        // Clearing existing children first keeps a second bind from stacking a second header
        // layout on top of the first.
        if (childCount > 0)
            removeAllViews()
        if(isSelf)
          LayoutInflater.from(context).inflate(R.layout.layout_userinfo_header, this, true)
        else
          LayoutInflater.from(context).inflate(R.layout.layout_userinfo_header_other, this, true)

        this.headerImage = findViewById(R.id.header_image)
        this.charmValue =findViewById(R.id.charm_text_value)
        this.followValue = findViewById(R.id.follow_text_value)
        this.fansValue = findViewById(R.id.fans_text_value)
        this.userName = findViewById(R.id.user_name)
        this.editNameButton = findViewById(R.id.edit_name)
        this.followButton = findViewById(R.id.follow_button)
        this.imButton = findViewById(R.id.im_button)
        this.userIdView = findViewById(R.id.user_id)
        this.copyButton =  findViewById(R.id.copy_button)

        this.taskCenterEntry = findViewById(R.id.task_center_entry)
        this.finishTaskView = findViewById(R.id.finish_task)

        this.medalList = findViewById(R.id.user_medal_list)

        // Lays out medal chips with at most three per row and scrolling enabled.
        val layoutManager = ChipsLayoutManager.newBuilder(context)
            .setChildGravity(50)
            .setMaxViewsInRow(3)
            .setOrientation(1)
            .setScrollingEnabled(true)
            .withLastRow(true)
            .build()
        medalList?.layoutManager = layoutManager

        // Adds a 12dp right gap after every medal item, converted to pixels on each offset query.
        medalList?.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.right = DYDensityUtils.dip2px(12.0f)
            }
        })

        // Medals are shown only when the context is a FragmentActivity; the ViewModel is scoped to
        // that activity, so medal data loaded for the same activity elsewhere shows up here while
        // the activity lifecycle is active.
        if(context is FragmentActivity){
            ViewModelProvider(context).get(ProfileViewModel::class.java).medals.observe(context, object : Observer<List<MedalBean>?> {
                override fun onChanged(o: List<MedalBean>?) {
                    onMedalsChanged(o)
                }
                private fun onMedalsChanged(list:List<MedalBean>?) {
                    // A null or empty list hides the row. Otherwise a new adapter is built for
                    // each emission, using isSelf and the pageInfo uid as they stand at that
                    // moment.
                    if (list==null || list.isEmpty()) {
                        medalList?.visibility = View.GONE
                    }else {
                        medalList?.visibility = View.VISIBLE
                        val adapter = MedalListAdapter(list,isSelf, this@UserInfoHeaderView.pageInfo?.uid)
                        medalList?.adapter = adapter
                    }
                }
            })
        }

        // A logged-in user opens the task-center page and a click event is recorded. Otherwise the
        // user-info page is opened through the router, the same redirect that
        // redirectIfNotLoggedIn performs.
        finishTaskView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                 if(UserInfoManager.getInstance().isLogin()){
                      FlutterPageManager.openPage(context,"/userCenter/taskCenter")
                      HomepageDot.dotTaskCenterClick(pageInfo?.uid)
                 }else {
                     val iModuleUserCenterProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
                       iModuleUserCenterProvider?.openUserInfo(context)
                 }
            }
        })

        // Taps from logged-out users are ignored; for others the presenter loads the nickname
        // status and handles the outcome.
        this.editNameButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(UserInfoManager.getInstance().isLogin()){
                    presenter?.loadNicknameStatus()
                }

            }
        })

        // The charm value and its label both go to this view's onClick, which handles them as one
        // case.
        this.charmValue?.setOnClickListener(this)
        findViewById<TextView>(R.id.charm_text).setOnClickListener(this)

        this.copyButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Copies the user id text currently displayed, as set by bindData. The toast
                // appears only when the clipboard service resolves to a ClipboardManager.
                val clipData = ClipData.newPlainText("text label?", userIdView?.text)
                val systemService = context.getSystemService("clipboard")
                if (systemService is ClipboardManager) {
                    systemService.primaryClip = clipData
                    ToastUtils.showToast("复制成功")
                }
            }
        })
        // Acts only for logged-out users, opening the login page with no parameters; bindData
        // shows a login prompt in place of the name in that state.
        this.userName?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(!UserInfoManager.getInstance().isLogin()) {
                    val map = null
                    FlutterPageManager.openPageWithParams(context,"/userCenter/login",map)
                }
            }

        })

        // Ignored on other users' pages. Logged-out users are sent to login, an avatar under
        // review (status "1") only shows a toast, and otherwise the gallery opens.
        this.headerImage?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(!isSelf)
                    return
                if(!UserInfoManager.getInstance().isLogin()) {
                    val map = null
                    FlutterPageManager.openPageWithParams(context,"/userCenter/login",map)
                }else {
                  if(avatarStatus?.status  == "1") {
                       ToastUtils.showToast("头像审核中")
                       return
                   }
                   ImagePickerUtil.openGallery(context, 1f, 3f, 0.8f, 1080, object : ImagePickerUtil.DataCallBack {
                       override fun onImagesSelected(images: ArrayList<ImageItem>?) {
                           // Only the first selected image is used, and an empty or null selection
                           // does nothing.
                           if (null == images || images.isEmpty()) return
                           val imageItem = images[0]
                           if (imageItem is ImageItem) {
                               // The picked image is shown locally right away, then decoded again
                               // into a bitmap that goes to the presenter for upload.
                               DYImageLoader.getInstance().loadImage(context, headerImage, imageItem.path)
                               DYImageLoader.getInstance().loadBitmap(context,imageItem.path,object : DYImageLoader.OnBitmapListener{
                                   override fun complete() {

                                   }

                                   override fun onBitmapLoaded(bitmap: Bitmap?) {
                                       // The bitmap is passed as received, even if it is null.
                                       presenter?.uploadAvatar(bitmap)
                                   }

                                   override fun error() {

                                   }

                               })
                           }
                       }
                   })
                }
            }
        })

        // Debug environments only
        this.headerImage?.setOnLongClickListener(object :OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
               if(DYEnvConfig.isDebug){
                   val iModuleHomeApi = DYRouter.getInstance().navigation(IModuleHomeApi::class.java)
                   iModuleHomeApi?.startHomeActivity(context)
               }
                // Returning true consumes the long press in every build, so no regular click
                // follows it even when the debug branch is skipped.
                return  true
            }

        })

        this.followValue?.setOnClickListener(this)
        findViewById<TextView>(R.id.follow_text).setOnClickListener(this)
        this.fansValue?.setOnClickListener(this)
        findViewById<TextView>(R.id.fans_text).setOnClickListener(this)


        // Statuses "0" and "3" send a follow request; "1" and "2" send an unfollow. Only onSuccess
        // changes the status, so a failed request leaves the button as it was. Example: with
        // status "3", a tap follows, the status becomes "2", and the button redraws in the mutual
        // style.
        this.followButton?.setOnClickListener(object:OnClickListener{
            override fun onClick(v: View?) {
                if(pageInfo?.followStatus == "0" || pageInfo?.followStatus == "3"){
                    FollowManager.getInstance().follow(context,pageInfo?.uid,true,object :FollowManager.Callback{
                        override fun onSuccess(data: String?) {
                            if (pageInfo?.followStatus == "0") {
                                pageInfo?.followStatus = "1"
                            }else if(pageInfo?.followStatus == "3"){
                                pageInfo?.followStatus = "2"
                            }
                            // Records the follow action together with the new status, read after
                            // the transition.
                            HomepageDot.dotFollowClick("1",pageInfo?.followStatus,pageInfo?.uid)
                            updateFollowButton()
                        }

                        override fun onError(code: Int, error: String?) {

                        }

                    })
                }else if(pageInfo?.followStatus == "1" || pageInfo?.followStatus == "2"){
                    FollowManager.getInstance().follow(context,pageInfo?.uid,false,object :FollowManager.Callback{
                        override fun onSuccess(data: String?) {
                            if (pageInfo?.followStatus == "1") {
                                pageInfo?.followStatus = "0"
                            }else if(pageInfo?.followStatus == "2"){
                                pageInfo?.followStatus = "3"
                            }
                            // The unfollow path mirrors the follow one: "1" becomes "0" and "2"
                            // becomes "3".
                            HomepageDot.dotFollowClick("0",pageInfo?.followStatus,pageInfo?.uid)
                            updateFollowButton()
                        }

                        override fun onError(code: Int, error: String?) {

                        }

                    })
                }
            }
        })

        this.imButton?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                // A logged-in user opens the chat page with the page owner's uid and nickname.
                // Otherwise the login page opens with a null parameter map.
                if(UserInfoManager.getInstance().isLogin()) {
                    val map = HashMap<String, Any?>()
                    map["uid"] = pageInfo?.uid
                    map["nickname"] = pageInfo?.nickname

                    FlutterPageManager.openPageWithParams(context,"/messageCenter/chat",map)

                }else {
                    val  map : HashMap<String,Any>? =  null
                    FlutterPageManager.openPageWithParams(context,"/userCenter/login",map)
                }
            }

        })
    }
    /**
     * Returns true after sending a logged-out user to the user-info page, and callers return early
     * on true. Returns false, with no side effect, when the user is logged in.
     */
    private fun redirectIfNotLoggedIn(): Boolean {
        if (!UserInfoManager.getInstance().isLogin()) {
            val iModuleUserCenterProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
            iModuleUserCenterProvider?.openUserInfo(context)
            return true
        }
        return false
    }

    /**
     * Must be called before bindData: it stores the presenter and owner flag, then rebuilds every
     * view and listener.
     */
    fun bind(presenter: IHomepageContract.IPresenter,isSelf:Boolean) {
        this.presenter = presenter
        this.isSelf = isSelf
        initView(context)
    }

    /**
     * Only stores the status; nothing is redrawn, and the status takes effect at the next avatar
     * tap.
     */
    fun setAvatarStatus(data: AvatarStatusBean?){
        this.avatarStatus = data
    }

    // Follow status: "0" not followed, "1" followed, "2" mutual, "3" followed by the other user only
    @SuppressLint("UseCompatLoadingForDrawables")
    fun updateFollowButton(){
        // If pageInfo is null or the status is any other value, nothing changes and the button
        // keeps its previous text and style.
        when(pageInfo?.followStatus){
            "0" ->{
                this.followButton?.text  ="关注"
                this.followButton?.background = context.resources.getDrawable(R.drawable.follow_button_bg,context.theme)
                this.followButton?.setTextColor(Color.parseColor("#ffffff"))
            }
            "1" ->{
                this.followButton?.text  ="已关注"
                this.followButton?.background = context.resources.getDrawable(R.drawable.follow_button_bg2,context.theme)
                this.followButton?.setTextColor(Color.parseColor("#333333"))
            }
            "2" ->{
                this.followButton?.text  ="互相关注"
                this.followButton?.background = context.resources.getDrawable(R.drawable.follow_button_bg2,context.theme)
                this.followButton?.setTextColor(Color.parseColor("#333333"))
            }
            "3" ->{
                this.followButton?.text ="回关"
                this.followButton?.background = context.resources.getDrawable(R.drawable.follow_button_bg,context.theme)
                this.followButton?.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id ){
            R.id.charm_text_value,R.id.charm_text ->{
                // The text "-" is the placeholder bindData sets on the viewer's own page when
                // logged out, and it triggers the login redirect; any other text is passed as
                // displayed, already formatted, to the charm dialog.
                val charmValue = charmValue?.text.toString()
                when(charmValue){
                    "-" -> redirectIfNotLoggedIn()
                    else ->{
                        val charmDialog  = CharmValueDialog(charmValue,context)
                        charmDialog.show()
                    }
                }
            }
            // The follow and fan lists both take their uid from the displayed id text, not from
            // pageInfo, and both require login first.
            R.id.follow_text,R.id.follow_text_value ->{
               if (redirectIfNotLoggedIn()) return
               val map = HashMap<String,Any?>()
               map["uid"] = userIdView?.text
               FlutterPageManager.openPageWithParams(context,"/userCenter/followList",map)
            }
            R.id.fans_text,R.id.fans_text_value ->{
               if (redirectIfNotLoggedIn()) return
               val map = HashMap<String,Any?>()
               map["uid"] = userIdView?.text
               FlutterPageManager.openPageWithParams(context,"/userCenter/fansList",map)
            }
        }
    }

    /**
     * Refreshes every field from pageInfo, and also updates isSelf without reinflating; the layout
     * still matches the value given to the last bind.
     */
    fun bindData(pageInfo: HomePageInfo?,isSelf: Boolean,uid:String?) {
        this.pageInfo = pageInfo
        this.isSelf = isSelf
        // Appends an image-processing query that resizes the original avatar to fit 210 by 210 and
        // requests JPEG output at quality 70.
        headerImage?.let { DYImageLoader.getInstance().loadImage(context,it,"${pageInfo?.originAvatar}?x-oss-process=image/resize,m_mfit,h_210,w_210/format,jpg/quality,Q_70") }
        val loggedIn = UserInfoManager.getInstance().isLogin()
        // Null hotCount falls back to "0". Example: isSelf is true and the user is logged out, so
        // all three counts show "-" in grey #999999; otherwise they show the formatted counts in
        // #333333.
        val charmValue  = pageInfo?.hotCount ?: "0"
        this.charmValue?.text = if (isSelf && !loggedIn) "-" else TribeUtil.formatCount(charmValue.toLong())
        this.charmValue?.setTextColor(Color.parseColor(if (isSelf && !loggedIn) "#999999" else "#333333"))
        val followNum = TribeUtil.formatCount(pageInfo?.followNum ?: 0)
        this.followValue?.text =  if (isSelf && !loggedIn) "-" else followNum
        this.followValue?.setTextColor(Color.parseColor(if (isSelf && !loggedIn) "#999999" else "#333333"))
        val fansNum = TribeUtil.formatCount(pageInfo?.fansNum ?: 0)
        this.fansValue?.text =  if (isSelf && !loggedIn) "-" else fansNum
        this.fansValue?.setTextColor(Color.parseColor(if (isSelf && !loggedIn) "#999999" else "#333333"))
        this.userName?.text = if (isSelf && !loggedIn) "点击登录" else pageInfo?.nickname
        this.userIdView?.text = pageInfo?.uid
        // The edit-name and copy buttons appear only on the viewer's own page while logged in.
        this.editNameButton?.visibility  = if (isSelf && loggedIn) View.VISIBLE else View.GONE
        this.copyButton?.visibility = if (isSelf && loggedIn) View.VISIBLE else View.GONE
        // Redraws the follow button before its visibility is set, so a hidden button still matches
        // the current status.
        updateFollowButton()
        // Follow and IM appear only when the page is not flagged as the viewer's own, data is
        // present and the given uid differs from the logged-in uid. Example: isSelf is false, but
        // uid equals the viewer's own uid, so both stay hidden.
        this.followButton?.visibility  = if (!isSelf && uid != UserInfoManager.getInstance().getUid() && pageInfo != null) View.VISIBLE else View.GONE
        this.imButton?.visibility  = if (!isSelf && uid != UserInfoManager.getInstance().getUid() && pageInfo != null) View.VISIBLE else View.GONE

        // The task-center entry depends only on the owner flag, not on the login state, because
        // its click handler redirects logged-out users.
        this.taskCenterEntry?.visibility = if(isSelf) View.VISIBLE else View.GONE


    }


}
