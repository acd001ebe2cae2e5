/*
 * Collects a push whose fields arrive as flat string extras into one DYPushSdkMsg. If no
 * activities exist, it queues the message and starts TribeLauncherActivity; otherwise it opens the
 * message through PushMessageManager.
 */
package cn.dalroro.module.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.dalroro.university.lib.launch.TribeLauncherActivity
import com.evmeto.module.base.manager.DYActivityManager
import com.evmeto.sdk.push.DYPushSdkMsg
import com.orhanobut.logger.MasterLog

class PushEmptyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent()
    }

    /**
     * A null intent skips dispatch. Errors are logged rather than rethrown, and finally closes the
     * activity either way.
     */
    private fun handleIntent() {
        try {
            val intent = intent
            if (intent != null) {
                //不同推送系统统一消息数据，统一为DYPushSdkMsg类型数据
                val dyMsg = DYPushSdkMsg()
                dyMsg.title = intent.getStringExtra("title")
                dyMsg.jump = intent.getStringExtra("jump")
                dyMsg.body = intent.getStringExtra("body")
                // The push's requestId extra is what downstream code reads as mid.
                dyMsg.mid = intent.getStringExtra("requestId")
                dyMsg.custom = intent.getStringExtra("custom")

                val activityManager = DYActivityManager.getInstance()
                if (activityManager.getActivityCount() == 0) {
                    PushManager.enqueueMessage(dyMsg)
                    //没有activity才启动
                    TribeLauncherActivity.start(this)
                } else
                    PushMessageManager.clickMessage(dyMsg, this)
            }
        } catch (e: Exception) {
            MasterLog.d(PushEmptyActivity::class.java.name, "dealPushMsg error:" + e.message)
        } finally {
            finish()
        }
    }
}
