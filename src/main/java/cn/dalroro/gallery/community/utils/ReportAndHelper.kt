/*
 * Builds the bottom action sheets for a community post: one for viewers (report or shield) and one
 * for the post's owner (set note, edit, delete). Viewer actions first check login through the
 * user-center provider. Reporting then passes a JSON copy of the post to the authority provider,
 * and shielding calls the blacklist endpoint with a dimension code and a target id. Owner actions
 * open a Flutter page, the publish page or a confirmation sheet. On success they notify other
 * screens through ViewModel LiveData instead of returning a value.
 */
package cn.dalroro.gallery.community.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.ReportDetailBean
import cn.dalroro.gallery.api.community.UpOwnerApi
import cn.dalroro.gallery.api.viewmodel.DeleteContentStoreOwner
import cn.dalroro.gallery.api.viewmodel.DeleteContentViewModel
import cn.dalroro.gallery.community.CommunityApi
import cn.dalroro.university.lib.list.ListViewModel
import cn.dalroro.university.publish.provider.IPublishProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalroro.tribe.actionSheet.CommonActionSheet
import com.dalroro.tribe.actionSheet.ItemClickListener
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.sdk.user.UserInfoManager
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.api.usercenter.IUserAuthorityProvider
import com.dranorex.sdk.flutter.FlutterPageManager

class ReportAndHelper {

    companion object {
        /**
         * Used both as the report type in reportDetail and as the shield dimension in
         * shieldContent, and it is sent to the server in both requests, so changing it changes
         * what the backend receives.
         */
        const val TYPE_AUTHOR = 1//作者维度
        /**
         * Sent as the blacklist type when one post is shielded; the target id is then the post's
         * contentId, not a user id.
         */
        const val TYPE_POST = 3//帖子维度
        /**
         * 举报按钮点击
         */
        fun showCommonActionSheet(
            detailInfoBean: DetailInfoBean?,
            context: Context?,
            onReportClickListener: OnReportClickListener? = null
        ) {
            // A null context ends the call before any sheet is built, so the listener gets no
            // callback at all.
            context ?: return
            CommonActionSheet(context).apply {
                addTextItem("举报", object : ItemClickListener {
                    override fun onClick() {
                        // The listener receives "1" for report, "2" for shield and "0" for cancel,
                        // each before the sheet's own action runs.
                        onReportClickListener?.onReportClick("1")
                        reportDetail(detailInfoBean, context)
                    }
                })
                addTextItem("屏蔽", object : ItemClickListener {
                    override fun onClick() {
                        onReportClickListener?.onReportClick("2")
                        showShieldSheet(detailInfoBean, context)
                    }
                })
                setCancelClickListener {
                    onReportClickListener?.onReportClick("0")
                }
                show()
            }
        }

        /**
         * 删除
         */
        fun showDeleteActionSheet(
            context: Context?,
            detailInfoBean: DetailInfoBean?
        ) {
            CommonActionSheet(context).apply {
                // The label reflects whether a cloth is already attached: a post with a cloth
                // offers to adjust it, and one without offers to set it.
                addTextItem(
                    if (detailInfoBean?.cloth != null) {
                        "调整笔记"
                    } else {
                        "设为笔记"
                    },
                    object : ItemClickListener {
                        override fun onClick() {
                            // Status "1" counts as approved; any other value, including null when
                            // detailInfoBean is null, shows a toast and stops.
                            if (detailInfoBean?.status != "1") {
                                ToastUtils.showToast("审核通过后才可编辑")
                                return
                            }
                            val map = JSONObject()
                            // These entries become the Flutter route's arguments; dressId is added
                            // only when a cloth exists, so a first-time set sends no dressId.
                            map["galleryId"] = UserInfoManager.getInstance().userInfo.clothPressId
                            map["type"] = "1"
                            detailInfoBean?.cloth?.let {
                                map["dressId"] = it.id
                            }
                            map["contentId"] = detailInfoBean?.contentId
                            FlutterPageManager.openPageWithCallback(
                                context,
                                "/dress/select",
                                map,
                                object : FlutterPageManager.Callback {
                                    override fun onResult(map: HashMap<Any?, Any?>?) {
                                        // The untyped "dress" entry is serialized and parsed again
                                        // to turn the map into a CollocationBean; the returned map
                                        // must be non-null because of the !! operator.
                                        val collocationBean: CollocationBean? = JSON.parseObject(
                                            JSON.toJSONString(map!!["dress"]),
                                            CollocationBean::class.java
                                        )
                                        detailInfoBean?.cloth = collocationBean
                                        // Only a FragmentActivity can scope the ViewModelProvider
                                        // here, so other contexts update the bean without
                                        // notifying the list; setting dataChanged notifies
                                        // observers of the activity-scoped ListViewModel.
                                        if (context is FragmentActivity) {
                                            val listViewModel = ViewModelProvider(context)[ListViewModel::class.java]
                                            listViewModel.dataChanged.value = 0
                                        }
                                    }
                                })
                        }
                    })
                addTextItem("编辑", object : ItemClickListener {
                    override fun onClick() {
                        // This is the same approval rule as the note item, checked with
                        // TextUtils.equals, which also accepts a null status.
                        if (TextUtils.equals("1", detailInfoBean?.status)) {
                            val extras = Intent().apply {
                                putExtra("contentId", detailInfoBean?.contentId)
                            }
                            // A missing context or contentType ends the click silently after the
                            // Intent is built, with no toast.
                            context ?: return
                            val contentType = detailInfoBean?.contentType ?: return
                            val master: IPublishProvider? =
                                DYRouter.getInstance().navigation(IPublishProvider::class.java)
                            // The publish provider comes from the router; if it resolves to null,
                            // nothing opens.
                            master?.openPublishPageWithType(
                                context,
                                extras,
                                contentType
                            )
                        } else {
                            ToastUtils.showToast("内容审核通过后才能编辑")
                        }
                    }
                })

                addTextItem("删除", object : ItemClickListener {
                    override fun onClick() {
                        // Delete needs a second confirmation sheet, and the request is sent only
                        // when its confirm item is tapped.
                        CommonActionSheet(context).apply {
                            addTitle("确认删除这条帖子吗?")
                            addTextItem("确认", object : ItemClickListener {
                                override fun onClick() {
                                    val api = ServiceGenerator.create(CommunityApi::class.java)
                                    api.deleteContent(
                                        detailInfoBean?.contentId
                                    ).subscribe(object : NewAPISubscriber<String>() {
                                        override fun onFailure(
                                            code: Int,
                                            message: String,
                                            errorBean: ErrorModel
                                        ) {
                                            ToastUtils.showToast("删除失败")
                                        }

                                        override fun onNext(t: String?) {
                                            // The ViewModel is taken from the shared
                                            // DeleteContentStoreOwner, so every screen observing
                                            // that owner receives the deleted contentId.
                                            val deleteContentViewModel = ViewModelProvider(
                                                DeleteContentStoreOwner
                                            )[DeleteContentViewModel::class.java]
                                            deleteContentViewModel.contentLiveData.value =
                                                detailInfoBean?.contentId
                                            ToastUtils.showToast("删除成功")
                                        }

                                    })
                                }
                            })
                            show()
                        }
                    }
                })
                show()
            }
        }

        /**
         * 举报，未登录时先去登录
         */
        private fun reportDetail(detailInfoBean: DetailInfoBean?, context: Context) {
            val mananger = UserInfoManager.getInstance()
            // A logged-out user is sent to the user-center page and the report is dropped; it does
            // not resume after login.
            if (!mananger.isLogin) {
                val provider =
                    DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
                provider?.openUserInfo(
                    context
                )
                return
            }

            // Without owner info, the report ends silently.
            detailInfoBean?.ownerInfo ?: return

            val master =
                DYRouter.getInstance().navigation(IUserAuthorityProvider::class.java)
            // The whole post is wrapped with TYPE_AUTHOR and round-tripped through JSON to get the
            // JSONObject that checkAuthority takes.
            val reportDetailBean = ReportDetailBean().apply {
                type = TYPE_AUTHOR
                content = detailInfoBean
            }
            master?.checkAuthority(
                context,
                JSON.parseObject(JSON.toJSONString(reportDetailBean))
            )
        }

        /**
         * 弹出屏蔽Sheet
         */
        private fun showShieldSheet(detailInfoBean: DetailInfoBean?, context: Context) {

            val mananger = UserInfoManager.getInstance()
            // This is the same login gate as reportDetail: open the user center and drop the
            // shield action.
            if (!mananger.isLogin) {
                val provider =
                    DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
                provider?.openUserInfo(
                    context
                )
                return

            }

            detailInfoBean?.ownerInfo ?: return

            CommonActionSheet(context).apply {
                addTitle("设置屏蔽范围")
                // Only a non-anonymous author (isAnon == 0) gets the author option, so an
                // anonymous post offers only the post-level shield.
                if (detailInfoBean.ownerInfo.isAnon == 0) {
                    addTextItem("屏蔽@${detailInfoBean.ownerInfo.nickname}", object : ItemClickListener {
                        override fun onClick() {
                            // Author shielding targets the owner's uid, while post shielding below
                            // targets the contentId.
                            shieldContent(TYPE_AUTHOR,detailInfoBean.ownerInfo.uid)
                        }
                    })
                }

                addTextItem("屏蔽此条帖子", object : ItemClickListener {
                    override fun onClick() {
                        shieldContent(TYPE_POST,detailInfoBean.contentId)
                    }
                })

                show()
            }
        }

        private fun shieldContent(type:Int,targetId:String) {
            val api = ServiceGenerator.create(UpOwnerApi::class.java)
            api.addToBlacklist(type,targetId)
                .subscribe(object : NewAPISubscriber<String?>() {
                    override fun onFailure(code: Int, message: String, errorBean: ErrorModel) {
                        // On failure, the server-supplied message from the ErrorModel is shown.
                        ToastUtils.showMessage(errorBean.showMessage)
                    }
                    override fun onNext(t: String?) {
                        // The success toast is chosen by type; a type other than the two constants
                        // shows nothing.
                        if (type == TYPE_AUTHOR) {
                            ToastUtils.showMessage("已屏蔽作者")
                        } else if (type == TYPE_POST) {
                            ToastUtils.showMessage("已屏蔽帖子")
                        }
                    }
                })
        }
    }
}
