/*
 * Turns a tapped push into a DYPushSdkMsg and hands it on. The message is filled per device brand,
 * with only jump and mid taken from an "ext" JSON object. When DYActivityManager counts no
 * activities, the message is queued and TribeLauncherActivity is started; otherwise it goes
 * straight to PushMessageManager.clickMessage. onCreate and onNewIntent both run handleIntent.
 */
package cn.dalroro.module.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.dalroro.university.lib.launch.TribeLauncherActivity
import com.alibaba.fastjson.JSON
import com.evmeto.module.base.manager.DYActivityManager
import com.evmeto.sdk.push.DYPushSdkMsg
import com.tencent.imsdk.utils.IMFunc
import com.xiaomi.mipush.sdk.MiPushMessage

class IMEmptyActivity : Activity() {

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
    }

    /**
     * This reads the activity's intent property. If no brand matches, an empty message is still
     * dispatched. Any exception, such as a missing extra or unparsable JSON, ends handling
     * silently with no log.
     */
    private fun handleIntent() {
        try {
            val intent = intent
            val bundle = intent.extras
            val dyPushSdkMsg = DYPushSdkMsg()
            when {
                IMFunc.isBrandXiaoMi() -> {
                    // 小米的消息放在了intent的extras的key_message里
                    val miPushMessage = bundle?.getSerializable("key_message") as MiPushMessage
                    val extra = miPushMessage.extra
                    val json = JSON.parseObject(extra?.get("ext"))
                    dyPushSdkMsg.jump = json.getString("jump")
                    dyPushSdkMsg.mid = json.getString("mid")
                }
                IMFunc.isBrandOppo() -> {
                    val json = JSON.parseObject(bundle?.getString("ext"))
                    dyPushSdkMsg.jump = json.getString("jump")
                    dyPushSdkMsg.mid = json.getString("mid")
                }
                IMFunc.isBrandVivo() -> {
                    val json = JSON.parseObject(bundle?.getString("ext"))
                    dyPushSdkMsg.jump = json.getString("jump")
                    dyPushSdkMsg.mid = json.getString("mid")
                }
                IMFunc.isBrandHuawei() -> {
                    val intent = intent
                    val bundle = intent.extras
                    val json = JSON.parseObject(bundle?.getString("ext"))
                    dyPushSdkMsg.jump = json.getString("jump")
                    dyPushSdkMsg.mid = json.getString("mid")
                }
            }

            val activityManager = DYActivityManager.getInstance()
            // When the count is zero, the message is queued before the launcher starts instead of
            // being opened right away.
            if (activityManager.getActivityCount() == 0) {
                PushManager.enqueueMessage(dyPushSdkMsg)
                //没有activity才启动
                TribeLauncherActivity.start(this)
            } else
                PushMessageManager.clickMessage(dyPushSdkMsg, this)
        } catch (e: Exception) {
        } finally {
            // This runs after success and failure alike, so the activity always finishes.
            finish()
        }
    }
}
