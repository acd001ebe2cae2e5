/*
 * A route-registered entry point that opens PublishVideoActivity. It refuses to open while
 * isPublishing(2) reports true, and it sends logged-out users to the user center instead.
 */
package cn.dalroro.gallery.publish.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.manager.PublishContentManager
import com.dranorex.api.publish.IPublishVideoProvider
import com.dranorex.api.usercenter.IModuleUserCenterProvider

@Route
class PublishVideoProvider : IPublishVideoProvider {

    override fun openPublishVideo(context: Context, intent: Intent) {
        if (PublishContentManager.getInstance().isPublishing(2)){
            ToastUtils.showToast(R.string.publish_ing_wait)
            return;
        }

        if (!UserInfoManager.getInstance().isLogin()){
            DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)?.openUserInfo(context)
            return
        }

        // The caller's intent is reused, so its extras reach the activity. FLAG_ACTIVITY_NEW_TASK
        // is added for non-Activity contexts, which Android requires when starting an activity
        // from outside an activity.
        intent.setClass(context, PublishVideoActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

}
