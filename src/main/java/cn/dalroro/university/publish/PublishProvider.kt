/*
 * Router-registered entry point that opens the publish screen. openPublishPage checks, in order,
 * that no type-4 publish is still running and that the user is logged in before it starts
 * PublishActivity. openPublishPageWithType dispatches on a content type string to the matching
 * router provider.
 */
package cn.dalroro.university.publish

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.dalroro.university.publish.provider.IPublishProvider

import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.manager.PublishContentManager
import com.dranorex.api.publish.IPublishMoodProvider
import com.dranorex.api.publish.IPublishVideoProvider
import com.dranorex.api.usercenter.IModuleUserCenterProvider

@Route
class PublishProvider : IPublishProvider {
    override fun openPublishPage(context: Context, intent: Intent) {
        // A new publish is blocked while one of type 4 is still in progress.
        if (PublishContentManager.getInstance().isPublishing(4)) {
            ToastUtils.showToastRes(R.string.publish_ing_wait)
            return
        }
        val userInfoManager = UserInfoManager.getInstance()
        // A user who is not logged in is sent to the user-center page instead, and the publish
        // screen is not opened.
        if (!userInfoManager.isLogin()) {
            val userProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
            userProvider?.openUserInfo(context)
            return
        }
        // The caller's intent and its extras are reused; only the target class is set.
        intent.setClass(context, PublishActivity::class.java)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an Activity from a context that is not
        // an Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }


    override fun openPublishPageWithType(context: Context?, intent: Intent, contentType: String) {
        // Type "4" goes through the router's IPublishProvider rather than calling openPublishPage
        // directly.
        if (contentType == "4") {
            context?.let {
                DYRouter.getInstance().navigation(IPublishProvider::class.java)
                    ?.openPublishPage(it, intent)
            }
        } else if (contentType == "1"){//动态
            context?.let {
                DYRouter.getInstance().navigation(IPublishMoodProvider::class.java)
                    ?.openPublishMood(it,intent)
            }
        } else if (contentType == "2"){//视频
            context?.let {
                DYRouter.getInstance().navigation(IPublishVideoProvider::class.java)
                    ?.openPublishVideo(it,intent)
            }

        }
    }
}
