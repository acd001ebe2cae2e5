/*
 * Shows a profile header (avatar, nickname, publish count) above a pull-to-refresh list of the
 * current user's published content, and routes every load, edit and upload through the presenter,
 * which answers through the view callbacks here. showPublishList and appendPublishList fill
 * dataList, which is the same list object the adapter reads, so a notify call is enough to redraw
 * it. Like changes and content deletions arrive through a listener and LiveData observers, and
 * they patch the adapter by position. i2 registers those listeners and observers, and onDestroy
 * and k2 remove them. When the user is logged out, the list is replaced by a login prompt.
 */
package cn.dalroro.usercenter.homepage

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.gallery.api.community.ILikeListener
import cn.dalroro.gallery.api.community.IModuleCommunityApi
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.gallery.api.viewmodel.DeleteContentStoreOwner
import cn.dalroro.gallery.api.viewmodel.DeleteContentViewModel
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.usercenter.homepage.bean.AvatarStatusBean
import cn.dalroro.usercenter.homepage.bean.NicknameBean

import com.dalroro.tribe.dialog.EditDialog
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.lib.waiji.CircleLoadingHeader
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.sdk.user.UserKit
import com.evmeto.sdk.user.bean.UserInfo
import com.evmeto.sdk.user.callback.DefaultUserStateInterface
import com.evmeto.sdk.user.viewmodel.LoginEvent
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner
import com.evmeto.tribe.lib.util.OssImageUtils
import com.evmeto.tribe.module.usercenter.R
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dranorex.DYStatusView
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.sdk.flutter.FlutterPageManager

class HomepageFragment : MvpFragment<IHomepageContract.IView, IHomepageContract.IPresenter>(), IHomepageContract.IView, OnRefreshListener, OnRefreshLoadMoreListener, DYStatusView.ErrorEventListener, ILikeListener {
    lateinit var userAvatar: DYImageView
    lateinit var nickname: TextView
    lateinit var publishNum: TextView
    lateinit var iconEdit: ImageView
    private var dataList: MutableList<ListInfo>? = null
    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: DYRefreshLayout? = null
    private var statusView: DYStatusView? = null

    /**
     * Last avatar review state sent by the presenter; a status of "1" blocks picking a new avatar,
     * and logout resets it to null.
     */
    private var avatarStatus: AvatarStatusBean? = null
    /**
     * Filled from UserInfoManager when content loads or the login state changes, and passed to
     * refresh, so a pull or retry before the first load sends the initial value.
     */
    private var userId = ""

    /**
     * Registered in i2 and removed in onDestroy; it redraws the header whenever user info is
     * updated.
     */
    private var userStateListener: DefaultUserStateInterface = MyUserStateInterface()

    companion object {
        fun newInstance(args: Bundle): HomepageFragment {
            return HomepageFragment().apply {
                o3(args)
            }
        }
    }

    override fun createPresenter(): IHomepageContract.IPresenter = HomepagePresenter()

    override fun getPageName(): String {
        return ""
    }

    override fun showEditNicknameDialog(bean: NicknameBean?) {
        // A status of "0" shows a toast and returns without opening the dialog, "2" shows a toast
        // and still opens it, and any other status or a null bean opens it directly.
        val nicknameAudit = bean?.nicknameAudit
        nicknameAudit?.let {
            when (it.status) {
                "0" -> {
                    ToastUtils.showToast("昵称正在审核中")
                    return
                }
                "2" -> {
                    ToastUtils.showToast("审核未通过")
                }
            }
        }

        EditDialog(context!!).apply {
            setHint("输入新昵称")
            setMaxLength(10)
            setEventCallBack(object : EditDialog.EventCallBack {
                override fun onConfirm(string: String?) {
                    // Empty or null input is ignored, so the dialog closes without a request;
                    // otherwise the text is sent under the "newNickname" key.
                    if (!TextUtils.isEmpty(string)) {
                        mPresenter.request("editNickname", mapOf(Pair("newNickname", string!!)))
                    }
                }

                override fun onCancel() {

                }
            })
            setCancelable(false)
        }.show()


    }

    override fun refreshUserInfo() {
        updateUserInfoView()
    }

    override fun onAvatarStatus(avatarStatus: AvatarStatusBean?) {
        this.avatarStatus = avatarStatus
    }

    override fun i2(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Like listener and delete observer are removed in k2, while the user-state listener and
        // login observer are removed in onDestroy; observeForever keeps the observers active until
        // then, whatever the lifecycle.
        LikeManager.instance.addLikeListener(this)
        UserKit.addUserStateListener(userStateListener)
        ViewModelProvider(DeleteContentStoreOwner.instance).get(DeleteContentViewModel::class.java).getDeletedContentId().observeForever(deleteObserver)
        val view = super.createView(inflater, container, savedInstanceState, R.layout.fragment_layout_mine)
        // The login observer is registered after the view is created because it reads views that
        // initView assigns.
        ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent::class.java).getLoginState().observeForever(loginObserver)
        return view
    }

    private fun bindClickListeners() {
        mRootView.findViewById<ImageView>(R.id.icon_setting).setOnClickListener {
            //设置
            if (UserInfoManager.getInstance().isLogin()) {
                FlutterPageManager.openPageWithParams(context, "/userCenter/setting", null)
            } else {
                FlutterPageManager.openPageWithParams(context, "/userCenter/login", null)
            }
        }

        iconEdit.setOnClickListener {
            //昵称编辑点击
            //判断是否已经登录
            //获取个人信息
            if (UserInfoManager.getInstance().isLogin()) {
                // Only asks the presenter for nickname info; the dialog opens later, when the
                // presenter calls showEditNicknameDialog.
                context?.let {
                    mPresenter.requestNicknameInfo()
                }
            }
        }

        nickname.setOnClickListener {
            //昵称点击
            //判断是否已经登录
            if (!UserInfoManager.getInstance().isLogin()) {
                FlutterPageManager.openPageWithParams(context, "/userCenter/login", null)
            }

        }

        userAvatar.setOnClickListener {
            //更换头像点击
            //判断是否已经登录
            val isLogin = UserInfoManager.getInstance().isLogin()
            //没有已登录去登录
            if (!isLogin) {
                FlutterPageManager.openPageWithParams(context, "/userCenter/login", null)
            } else if (avatarStatus?.status == "1") {
                ToastUtils.showToast("头像审核中")
            } else {
                ImagePickerUtil.openGallery(context, 1f, 3f, 0.8f, 1080, object : ImagePickerUtil.DataCallBack {
                    override fun onResult(arrayList: ArrayList<ImageItem>?) {
                        arrayList?.let {
                            // Only the first picked image is used; an empty or null result leaves
                            // the avatar unchanged.
                            if (it.isEmpty()) return
                            val imageItem = it[0]
                            if (imageItem is ImageItem) {
                                // Shows the picked file at once as a local preview, then decodes
                                // it to a bitmap separately so the presenter can upload it.
                                DYImageLoader.getInstance()
                                        .loadImage(context, userAvatar, imageItem.path)
                                //显示成功调用接口
                                DYImageLoader.getInstance()
                                        .loadBitmap(context, imageItem.path, object : DYImageLoader.OnBitmapListener {
                                            override fun onBitmapLoaded(bitmap: Bitmap?) {
                                                mPresenter.uploadAvatar(bitmap)
                                            }

                                            override fun complete() {
                                            }

                                            override fun error() {
                                            }
                                        })
                            }
                        }

                    }
                })
            }
        }

        userAvatar.setOnLongClickListener {
            if (DYEnvConfig.isDebug) {
                //长按头像点击
                DYRouter.getInstance().navigation(IModuleHomeApi::class.java)?.openDebugPage(context)
            }
            // Returning true consumes every long press, even outside debug builds where nothing
            // else happens.
            true
        }
    }

    override fun initView() {
        iconEdit = mRootView.findViewById(R.id.icon_nickname_edit)
        nickname = mRootView.findViewById(R.id.user_nick_name)
        userAvatar = mRootView.findViewById(R.id.user_icon)
        publishNum = mRootView.findViewById(R.id.publish_num)
        recyclerView = mRootView.findViewById(R.id.publish_rv)
        bindClickListeners()
        val api = DYRouter.getInstance().navigation(IModuleCommunityApi::class.java)
        val headerViewDelegate = arrayListOf(api.getListItemDelegate())
        // The adapter holds this same list, so later clear and addAll calls on dataList change
        // what the adapter shows.
        dataList = ArrayList()

        val listAdapter = ListAdapter(context, headerViewDelegate, dataList as ArrayList<ListInfo>)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setAdapter(listAdapter)
        val refreshHeader = mRootView.findViewById<DYRefreshLayout>(R.id.home_page_refresh)
        refreshLayout = refreshHeader
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        /**
         * 关闭底部自动加载
         */
        refreshLayout?.setEnableAutoLoadMore(false)
        context?.let {
            val loadingHeader = CircleLoadingHeader(it)
            refreshLayout?.setRefreshHeader(loadingHeader)
        }

        statusView = mRootView.findViewById(R.id.home_page_status_view)
        statusView?.setErrorListener(this)

        // Draws the header once here; later redraws come from the user-state listener and the
        // login observer.
        updateUserInfoView()
    }

    override fun reloadList() {
        /**
         * 加载列表内容
         */
        mPresenter?.loadList()
    }

    override fun onLikeChangeListener(contentId: String, status: String, num: String, success: Boolean) {
        if (!success) {
            return
        }
        val adapter = recyclerView.adapter
        // Acts only when the presenter's detail list and the adapter have the same length, so
        // position i in one matches position i in the other. For example, with 3 items and the
        // liked content at index 1, adapter item 1 is replaced with a freshly converted item.
        if (mPresenter is HomepagePresenter && adapter is ListAdapter) {
            val list = (mPresenter as HomepagePresenter).getDetailList()
            if (list.isNotEmpty() && list.size == adapter.itemCount) {
                var i = 0
                for (listInfo in list) {
                    if (listInfo.contentId == contentId) {
                        listInfo.upDownInfo?.setNum(num)
                        listInfo.upDownInfo?.setUpDownStatus(status)
                        // Converts the updated detail entry again so the new count and status show
                        // up in the list row.
                        val convertToListItem = DYRouter.getInstance().navigation(IModuleCommunityApi::class.java)?.toListInfo(listInfo,true)
                        convertToListItem?.let {
                            adapter.data?.set(i, it)
                        }
                        adapter.notifyDataSetChanged()
                        break
                    }
                    i++
                }
            }
        }
    }

    private fun updatePublishNum(size: Long) {
        // Zero or a negative count shows the label alone, for example 0 gives "发布" and 4 gives "发布
        // 4".
        if (size > 0) {
            publishNum.text = "发布 $size"
        } else {
            publishNum.text = "发布"
        }
    }

    private fun updateUserInfoView() {
        val ifLogin = UserInfoManager.getInstance().isLogin()
        iconEdit.visibility = if (ifLogin) View.VISIBLE else View.GONE
        // The local name shadows the TextView field, so the field has to be reached through this.
        val nickname = if (ifLogin) UserInfoManager.getInstance().nickname else "请点击登录"
        this.nickname.text = nickname

        if (ifLogin) {
            val userAvatarUrl = UserInfoManager.getInstance().avatar
            DYImageLoader.getInstance().loadImage(context, userAvatar, OssImageUtils.getThumbnailUrl(userAvatarUrl))

        } else
            DYImageLoader.getInstance().loadImageRes(context, userAvatar, R.drawable.home_page_default_avatar)
    }

    override fun showPublishList(num: Long, list: List<ListInfo>) {
        //初始化列表内容
        refreshLayout?.finishRefresh()
        updatePublishNum(num)
        showLoading(false)
        // An empty result only switches to the empty view; dataList keeps its earlier items.
        if (list.isEmpty()) {
            //当前没有发布内容
            showEmpty(true)
        } else {
            recyclerView.visibility = View.VISIBLE
            // Replaces the whole list, unlike appendPublishList, which adds to it.
            dataList?.clear()
            dataList?.addAll(list)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onLoadMoreFailed() {
        // Passing false marks the load-more attempt as failed.
        refreshLayout?.finishLoadMore(false)
    }

    override fun onLoadFailed() {
        // Finishes both refresh and load more, because either one may have started the failed
        // request.
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        showError(true)
    }

    override fun showLoading(isLoading: Boolean) {
        // The list and the status view's loading state are always shown in opposite states.
        recyclerView.visibility = if (isLoading) View.GONE else View.VISIBLE
        if (isLoading) {
            statusView?.showLoadingView()
        } else {
            statusView?.dismissLoadingView()
        }

    }

    override fun showError(isNetWorkError: Boolean) {
        //加载出错
        recyclerView.visibility = if (isNetWorkError) View.GONE else View.VISIBLE
        if (isNetWorkError) {
            statusView?.showErrorView()
        } else {
            statusView?.dismissErrorView()
        }
    }

    override fun showEmpty(isEmpty: Boolean) {
        //无内容
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // Resets the message to the plain empty text and hides the tip each time, so showLoginTips
        // must call this first and then set its own message.
        statusView?.setEmptyMessage(R.string.empty_message, 0)
        statusView?.hideTips()
        if (isEmpty) {
            statusView?.showEmptyView()
        } else {
            statusView?.dismissEmptyView()
        }
    }

    override fun appendPublishList(list: List<ListInfo>) {
        refreshLayout?.finishLoadMore()
        if (list.isEmpty()) {
            // An empty page stops further load more until onRefresh or onRetryClick clears the
            // flag.
            refreshLayout?.setNoMoreData(true)
        } else {
            dataList?.addAll(list)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter.loadMore()
    }

    /**
     * The first visit and each later visit both refresh user info and reload the content.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        requestUserInfo()
        loadContent()
    }


    override fun onUserVisible() {
        super.onUserVisible()
        requestUserInfo()
        loadContent()
    }

    private fun requestUserInfo() {
        if (UserInfoManager.getInstance().isLogin()) {
            // Passing null asks UserKit to update user info without a callback here; the result
            // comes back through userStateListener.
            UserKit.updateUserInfo(null)
        }
    }

    private fun loadContent() {
        if (UserInfoManager.getInstance().isLogin()) {
            //登录
            if (recyclerView.adapter != null && recyclerView.adapter!!.itemCount == 0) {
                //显示正在加载
                showLoading(true)
            }
            userId = UserInfoManager.getInstance().uid
            // Calls both refresh and loadList, unlike onRefresh and onRetryClick, which call only
            // refresh.
            mPresenter.refresh(userId)
            mPresenter.loadList()
        } else {
            //未登录
            showLoginTips()
        }
    }

    private fun showLoginTips() {
        // Hides the list and reuses the empty view with the login message and tip.
        recyclerView.visibility = View.GONE
        showEmpty(true)
        statusView?.setEmptyMessage(R.string.login_tips_post, 0)
        statusView?.showTips()
    }


    override fun onDestroy() {
        super.onDestroy()
        UserKit.removeUserStateListener(userStateListener)
        ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent::class.java).getLoginState().removeObserver(loginObserver)
    }

    override fun k2() {
        super.k2()
        LikeManager.instance.removeLikeListener(this)
        ViewModelProvider(DeleteContentStoreOwner.instance).get(DeleteContentViewModel::class.java).getDeletedContentId().removeObserver(deleteObserver)
        DeleteContentStoreOwner.instance.viewModelStore.clear()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clears the no-more-data flag that appendPublishList may have set, so load more works
        // again after the refresh.
        this.refreshLayout?.setNoMoreData(false)
        mPresenter.refresh(userId)
        requestUserInfo()
    }

    override fun onRetryClick() {
        // Retry goes back to the loading view first, because showError hid the list.
        showLoading(true)
        refreshLayout?.setNoMoreData(false)
        mPresenter.refresh(userId)
    }

    inner class MyUserStateInterface : DefaultUserStateInterface() {

        override fun onUserInfoUpdate(info: UserInfo?) {
            super.onUserInfoUpdate(info)
            updateUserInfoView()
        }
    }

    /**
     * Each login state change first redraws the header and reads the uid again. Then 0 reruns the
     * first-visit loading, 1 switches to the logged-out state with a count of 0 and no avatar
     * status, and any other value or null does nothing more.
     */
    private val loginObserver = Observer<Int?> {
        updateUserInfoView()
        userId = UserInfoManager.getInstance().uid
        when (it) {
            0 -> {
                onFirstUserVisible()
            }
            1 -> {
                //退出登录
                showLoginTips()
                updatePublishNum(0L)
                avatarStatus = null
            }
            else -> {
            }
        }
    }

    /**
     * Each deleted content id posted through the shared view model is removed from the list, if it
     * is there.
     */
    private val deleteObserver = Observer<String> {
        removeItem(it)

    }


    private fun removeItem(contentId: String) {
        val adapter = recyclerView.adapter
        if (mPresenter is HomepagePresenter && adapter is ListAdapter) {
            val list = (mPresenter as HomepagePresenter).getDetailList()
            // Uses the same length check as onLikeChangeListener so positions in both lists match.
            if (list.isNotEmpty() && list.size == adapter.itemCount) {
                var i = 0
                for (listInfo in list) {
                    if (listInfo.contentId == contentId) {
                        // The size is checked before the removal, so a size of 1 means this
                        // removal empties the list and the empty view is shown.
                        if (list.size == 1) {
                            showEmpty(true)
                        }
                        list.remove(listInfo)
                        adapter.data?.removeAt(i)
                        adapter.notifyItemRemoved(i)
                        // The count shown comes from the remaining detail list; for example,
                        // removing one of 3 items shows "发布 2", and removing the last item shows
                        // "发布".
                        updatePublishNum(list.size.toLong())
                        break
                    }
                    i++
                }
            }
        }

    }
}
