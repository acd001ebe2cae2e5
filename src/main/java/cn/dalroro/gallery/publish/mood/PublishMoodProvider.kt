/*
 * Opens the mood-publishing screen after two checks. While PublishContentManager reports
 * isPublishing(1), it shows a toast and opens nothing. If the user is not logged in, it asks the
 * user-center provider to open its screen instead. Otherwise it points the caller's intent at
 * PublishMoodActivity and starts it.
 */
package cn.dalroro.gallery.publish.mood

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.manager.PublishContentManager
import com.dranorex.api.publish.IPublishMoodProvider
import com.dranorex.api.usercenter.IModuleUserCenterProvider

@Route
class PublishMoodProvider: IPublishMoodProvider {
    companion object{
        @JvmField
        var patchRedirect13: PatchRedirect? = null
    }
    override fun openPublishMood(context: Context, intent: Intent) {
        if (PatchProxy.proxy(arrayOf(context, intent), this, patchRedirect13, false, 5046, arrayOf(Context::class.java, Intent::class.java), Void.TYPE).isSupport) {
            return
        }
        // 正在发布中
        if (PublishContentManager.getInstance().isPublishing(1)) {
            ToastUtils.showToastRes(R.string.publish_ing_wait)
            return
        }
        var isLogin: Boolean = UserInfoManager.getInstance().isLogined()
        if (!isLogin) {
            // If the router finds no user-center provider, the call ends silently.
            val moduleUserCenterProvider: IModuleUserCenterProvider? = DYRouter.getInstance()
                    .navigation(IModuleUserCenterProvider::class.java)
            moduleUserCenterProvider?.openUserInfo(context)
            return
        }
        intent.setClass(context, PublishMoodActivity::class.java)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
