/*
 * Shows a user's profile tab (body stats, a profile image, personal tags and medals) and behaves
 * differently on the viewer's own page than on someone else's, based on isMinePage. onCreateView
 * reads the "uid" and "isMinePage" arguments and registers forever-observers on login and launch
 * LiveData, which onDestroyView removes again. initView finds the views and sets up the tag list.
 * refreshData then either shows a login prompt or asks the presenter for extended user data, and
 * that data comes back through showUserExt to fill tags, stats and medals. For other users, medals
 * are not drawn here but posted to an activity-scoped ProfileViewModel.
 */
package cn.dalroro.usercenter.homepage.profile

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.university.lib.launch.LaunchEventModel
import cn.dalroro.university.lib.launch.LaunchStoreOwner
import cn.dalroro.usercenter.homepage.IFragmentRefresh
import cn.dalroro.usercenter.homepage.bean.MedalBaseBean
import cn.dalroro.usercenter.homepage.bean.MedalBean
import cn.dalroro.usercenter.homepage.bean.UserExtBean
import cn.dalroro.usercenter.homepage.dialog.ProfileHintDialog
import cn.dalroro.usercenter.homepage.dot.HomepageDot
import cn.dalroro.usercenter.homepage.task.MedalListAdapter

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.mvp.MvpFragment
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.sdk.user.viewmodel.LoginEvent
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner
import com.evmeto.tribe.module.usercenter.R
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker
import com.dranorex.DYStatusView
import com.dranorex.sdk.flutter.FlutterPageManager

import tv.douyu.lib.ui.utils.DensityUtils

class ProfileFragment : MvpFragment(), IView, IFragmentRefresh {
    companion object {
        /**
         * Callers must put "uid" and "isMinePage" into args, because onCreateView reads those keys
         * before any view exists.
         */
        fun newInstance(args: Bundle): ProfileFragment {

            val fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Starts as the "uid" argument and is replaced by the logged-in uid only on the own page when
     * the login state is 0.
     */
    private var userId: String? = null
    override fun getPageName(): String = ProfileFragment::class.java.simpleName
    private var constellationView: TextView? = null
    private var heightView: TextView? = null
    private var weightView: TextView? = null
    private var measurementsView: TextView? = null
    private var profileImageView: DYImageView? = null
    private var labelListView: RecyclerView? = null
    private var statusView: DYStatusView? = null
    private var profileViewWrap: View? = null
    private var statusViewWrap: View? = null
    private var userImageView: View? = null
    private var myImageView: TextView? = null

    private var myStyleView: TextView? = null
    private var emptyTextView: TextView? = null

    private var medalView: View? = null
    private var myMedalView: TextView? = null
    private var medalListView: RecyclerView? = null
    private var taskStickerView: TextView? = null

    private var tagListAdapter: TagListAdapter? = null
    private val tagList = mutableListOf<String>()

    private var isMinePage = false
    /**
     * Holds the launch event value minus one, so an event value of 4 gives 3, the only value
     * refreshData acts on.
     */
    private var launchState: Int = 0

    private val launchObserver = Observer<Int> { launchState = it - 1 }

    /**
     * Must run after initView has assigned labelListView and emptyTextView; tagList is passed to
     * the adapter, which fills it.
     */
    private fun setupTagList() {
        tagListAdapter = TagListAdapter(tagList, isMinePage = isMinePage, clickListener = {
            FlutterPageManager.openPage(context, "/userCenter/personalTag")
        })
        labelListView?.adapter = tagListAdapter
        val layoutManager = ChipsLayoutManager
            .newBuilder(context)
            .setChildGravity(50)
            .setMaxViewsInRow(3)
            .setOrientation(1)
            .setScrollingEnabled(true)
            .withLastRow(true)
            .build()

        // Each tag chip gets 8dp on both sides and 12dp below.
        labelListView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            var horizontalSpace = DensityUtils.dip2px(context, 8F)
            var bottomSpace = DensityUtils.dip2px(context, 12F)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.set(horizontalSpace, 0, horizontalSpace, bottomSpace)
            }
        })
        labelListView?.layoutManager = layoutManager
        // onChanged fires only for whole-data change notifications, not item-range ones, so the
        // empty text reflects the tag count only after such a refresh.
        tagListAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (tagListAdapter?.itemCount == 0) {
                    emptyTextView?.visibility = View.VISIBLE
                } else {
                    emptyTextView?.visibility = View.GONE
                }
            }
        })

    }

    /**
     * State 1 passes the outer check but changes nothing; only state 0 on the own page updates
     * userId.
     */
    private val loginObserver = Observer<Int> { loginState ->
        if (loginState == 0 || loginState == 1) {
            if (isMinePage && loginState == 0) {
                userId = UserInfoManager.getInstance().uid
            }
        }
    }

    /**
     * A null bean still reaches all three steps, so the tags get null, every stat shows the secret
     * text and the medal list is treated as empty.
     */
    override fun showUserExt(bean: UserExtBean?) {
        tagListAdapter?.setTags(bean?.descLabel)
        bindUserInfo(bean)
        bindMedals(bean?.medals)
    }

    /**
     * Null or empty input is returned as it is. Medals with an unmet pre-task are dropped first.
     * The own page keeps the rest, and other pages keep a medal only when limitNum equals num,
     * e.g. limitNum 5 with num 5 is kept and limitNum 5 with num 3 is not.
     */
    private fun filterMedals(list: List<MedalBean>?): List<MedalBean>? {

        if (list.isNullOrEmpty()) return list

        val filterList = mutableListOf<MedalBean>()

        for (bean in list) {
            if (hasUnmetPreTasks(bean.preTasks)) {
                continue
            }
            if (isMinePage) {
                //自己主页可以看到所有勋章
                filterList.add(bean)
            } else {
                if (bean.limitNum == bean.num) {
                    //数量限制，只显示符合条件的醒得
                    filterList.add(bean)
                }
            }
        }

        return filterList
    }

    /**
     * On another user's page the section here is always hidden, and the filtered list (possibly
     * null) is posted to the activity-scoped ViewModel, which delivers it later on the main
     * thread. On the own page an empty list hides the section and returns before any adapter is
     * built.
     */
    private fun bindMedals(list: List<MedalBean>?) {
        var totalList = filterMedals(list)
        if (isMinePage.not()) {
            medalView?.visibility = View.GONE
            val activity = getActivity()
            if (activity != null) {
                val viewModel = ViewModelProvider(activity).get(ProfileViewModel::class.java)
                viewModel.medals.postValue(totalList)
            }
        } else {
            if (totalList.isNullOrEmpty()) {
                medalView?.visibility = View.GONE
                return
            } else {
                medalView?.visibility = View.VISIBLE
            }

            // A new adapter is created on every bind, replacing the previous one rather than
            // updating it.
            val medalListAdapter = MedalListAdapter(totalList, isMinePage, userId)
            medalListView?.adapter = medalListAdapter
        }

    }

    /**
     * Each stat shows the secret text when its value is empty or "0"; otherwise a unit is added,
     * e.g. height "170" gives "身高：170cm".
     */
    private fun bindUserInfo(b: UserExtBean?) {
        val SECRET = "保密"

        val horoscope =
            if (TextUtils.isEmpty(b?.horoscope) || b?.horoscope == "0") SECRET else b?.horoscope
        constellationView?.text = "星座：$horoscope"

        val height = if (TextUtils.isEmpty(b?.height) || b?.height == "0") SECRET else "${b?.height}cm"
        heightView?.text = "身高：$height"
        val weight = if (TextUtils.isEmpty(b?.weight) || b?.weight == "0") SECRET else "${b?.weight}kg"
        weightView?.text = "体重：$weight"

        // Measurements are shown only if bust, waistline and hipline are all set and non-zero,
        // e.g. 85/60/88 gives "85/60/88cm"; if any one is missing, all three are hidden.
        val measurements = if (TextUtils.isEmpty(b?.bust) || b?.bust == "0"
            || TextUtils.isEmpty(b?.waistline) || b?.waistline == "0"
            || TextUtils.isEmpty(b?.hipline) || b?.hipline == "0"
        ) SECRET else "${b?.bust}/${b?.waistline}/${b?.hipline}cm"
        measurementsView?.text = "三围：$measurements"

        // The view's tag remembers the last loaded URL so an unchanged image is not reloaded on
        // every refresh.
        if (!TextUtils.isEmpty(b?.imageBody)) {
            if (!TextUtils.equals(profileImageView?.tag?.toString(), b?.imageBody)) {
                DYImageLoader.getInstance().loadImage(context, profileImageView, b?.imageBody)
                profileImageView?.tag = b?.imageBody
            }
        } else {
            if (isMinePage) {
                profileImageView?.setActualImageResource(R.drawable.user_image_setting)
            } else {
                profileImageView?.setActualImageResource(R.drawable.user_image_unset)
            }
            // Clearing the tag makes sure the next non-empty URL is loaded even if it matches an
            // earlier one.
            profileImageView?.tag = ""
        }


        taskStickerView?.visibility = if (isMinePage) View.VISIBLE else View.GONE
        // The click listener is replaced on each bind, so it always uses the bean from the latest
        // response.
        if (isMinePage) {
            taskStickerView?.setOnClickListener {
                // Without an avatar image the user is sent to the character page instead of the
                // picker.
                if (TextUtils.isEmpty(b?.imageAvatar)) {
                    ToastUtils.showToast("请先设置个人形象哦~")
                    FlutterPageManager.openPage(
                        context,
                        "/userCenter/characterCustomization"
                    )
                } else {
                    ImagePickerUtil.startImagePicker(
                        context, 0f, 3f, 0.8f, 1080,
                        true, true, object :
                            ImagePickerUtil.DataCallBack {
                            override fun onImagesSelected(list: java.util.ArrayList<ImageItem>) {
                                ToastUtils.showToast("贴纸图片已保存到相册")
                                HomepageDot.dotStickerSaved(userId)
                            }
                        })
                }
                // The click is recorded on both branches, before the picker returns any result.
                HomepageDot.dotStickerClick(userId)
            }
            // The picker singleton is given the avatar URL on every own-page bind, even when it is
            // null.
            ImagePicker.getInstance().stickerUrl = b?.imageAvatar
        }
    }

    /**
     * Returns true as soon as one pre-task's condition type is missing from
     * ProfileConfig.tagIds; a null or empty list counts as no unmet task.
     */
    private fun hasUnmetPreTasks(list: List<MedalBaseBean>?): Boolean {
        return if (list.isNullOrEmpty()) {
            false
        } else {
            for (bean in list) {
                // One missing condition type is enough to return true; the remaining pre-tasks are
                // not checked.
                if (!ProfileConfig.tagIds.contains(bean.cond.type)) {
                    return true
                }
            }
            false
        }
    }

    override fun createPresenter(): IPresenter = ProfilePresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing "isMinePage" key reads as false, so the fragment defaults to another user's
        // page.
        userId = arguments?.getString("uid")
        isMinePage = arguments?.getBoolean("isMinePage") ?: false
        val loginLiveData =
            ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent::class.java).loginState
        // observeForever is not tied to the lifecycle, so each registration here must be matched
        // by the removal in onDestroyView, or the fragment keeps receiving events after its view
        // is gone.
        loginLiveData.observeForever(loginObserver)
        val launchLiveData = ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel::class.java).itemClickEvent
        launchLiveData.observeForever(launchObserver)
        return super.createView(inflater, container, savedInstanceState, R.layout.fragment_profile_layout)
    }

    /**
     * The same LiveData instances are fetched again from the shared store owners so the exact
     * observer objects can be removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val loginLiveData =
            ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent::class.java).loginState
        loginLiveData.removeObserver(loginObserver)
        ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel::class.java).itemClickEvent
            .removeObserver(launchObserver)
    }

    /**
     * On the own page while logged out, the profile area is hidden and a login prompt is shown
     * without any request. Otherwise the status view is reset and the data request is made for
     * userId.
     */
    override fun refreshData() {
        super.refreshData()
        if (isMinePage && !UserInfoManager.getInstance().isLogin) {
            statusView?.showEmptyView()
            statusView?.setEmptyMessageTextView("登录后查看")
            profileViewWrap?.visibility = View.GONE
            statusViewWrap?.visibility = View.VISIBLE
        } else {
            statusView?.reset()
            profileViewWrap?.visibility = View.VISIBLE
            statusViewWrap?.visibility = View.GONE

            (mPresenter as IPresenter?)?.requestUserExt(userId)
        }
        // This check runs whatever branch was taken above. The hint dialog appears at most once
        // per install, because the flag is stored in DYKV right after it is shown.
        if (launchState == 3) {
            if (isMinePage && UserInfoManager.getInstance().isLogin && DYKV.getDefault().getBoolean(
                    "hasShowProfileHint",
                    false
                ).not()
            ) {
                context?.let { ProfileHintDialog(it).show() }
                DYKV.getDefault().putBoolean("hasShowProfileHint", true)
            }
        }
    }


    /**
     * Both the image and its container open the same page, and only on the own page; other users'
     * pages attach no listener.
     */
    private fun bindImageClickListeners() {
        if (isMinePage) {
            profileImageView?.setOnClickListener {
                FlutterPageManager.openPage(context, "/userCenter/personalImage")
            }
            userImageView?.setOnClickListener {
                FlutterPageManager.openPage(context, "/userCenter/personalImage")
            }
        }
    }

    /**
     * profileImageView and labelListView must be assigned before setupTagList and
     * bindImageClickListeners run, since both use those fields.
     */
    override fun initView() {
        super.initView()
        val rootView = mRootView
        constellationView = rootView.findViewById(R.id.user_constellation)
        heightView = rootView.findViewById(R.id.user_height)
        weightView = rootView.findViewById(R.id.user_weight)
        measurementsView = rootView.findViewById(R.id.user_measurements)
        profileViewWrap = rootView.findViewById(R.id.profile_view_wrap)
        statusView = rootView.findViewById(R.id.profile_status_view)
        statusViewWrap = rootView.findViewById(R.id.status_view_wrap)
        myImageView = rootView.findViewById(R.id.my_image)
        myStyleView = rootView.findViewById(R.id.my_style)
        medalView = rootView.findViewById(R.id.user_medal)
        myMedalView = rootView.findViewById(R.id.my_medal)
        medalListView = rootView.findViewById(R.id.user_medal_list)
        taskStickerView = rootView.findViewById(R.id.task_sticker)
        val layoutManager = ChipsLayoutManager
            .newBuilder(context)
            .setChildGravity(50)
            .setMaxViewsInRow(3)
            .setOrientation(1)
            .setScrollingEnabled(true)
            .withLastRow(true)
            .build()
        medalListView?.layoutManager = layoutManager
        // Nested scrolling is turned off so the medal list does not intercept scrolling from its
        // parent.
        medalListView?.isNestedScrollingEnabled = false
        // Each medal gets 16dp of space to the right and below.
        medalListView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = DYDensityUtils.dip2px(16F)
                outRect.right = DYDensityUtils.dip2px(16F)
            }
        })

        emptyTextView = rootView.findViewById(R.id.empty_text)

        // The section titles use "我的" on the own page and "TA的" for others.
        if (isMinePage) {
            myImageView?.text = "我的形象"
            myStyleView?.text = "我的风格"
            myMedalView?.text = "我的勋章"
        } else {
            myImageView?.text = "TA的形象"
            myStyleView?.text = "TA的风格"
            myMedalView?.text = "TA的勋章"
        }

        profileImageView = rootView.findViewById(R.id.profile_image)
        labelListView = rootView.findViewById(R.id.user_label_list)
        userImageView = rootView.findViewById(R.id.user_image)
        setupTagList()
        bindImageClickListeners()

    }

    /**
     * Both arguments are ignored; every refresh request goes through refreshData.
     */
    override fun refreshFragment(force: Boolean, i: Int) {
        refreshData()
    }
}
