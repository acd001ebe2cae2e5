/*
 * Shared push helpers, kept in a companion object. One detects changes to the device token stored
 * in the default DYKV store. One turns a PushTagBean into DYPushTag entries. The last routes a
 * DYPushSdkMsg: it queues the message and starts TribeLauncherActivity when no activities exist,
 * and otherwise calls PushMessageManager.clickMessage.
 */
package cn.dalroro.module.push

import android.content.Context
import android.text.TextUtils
import cn.dalroro.university.lib.launch.TribeLauncherActivity
import com.evmeto.lib.utils.DYKV
import com.evmeto.module.base.manager.DYActivityManager
import com.evmeto.sdk.push.DYPushSdkMsg
import com.evmeto.sdk.push.DYPushTag
import com.orhanobut.logger.MasterLog
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class PushHelper {
    companion object {
        const val TAG_TYPE = 1

        const val KEY_DEVICE_TOKEN = "device_token"
        const val KEY_UID = "dy_uid"

        /**
         * 判断push token是否发生变化，变化时异步保存新token
         */
        fun isDeviceTokenChanged(token: String?): Boolean {
            val dyKV = DYKV.getDefault()
            // TextUtils.equals treats two nulls as equal. On a mismatch, the new token is written
            // on the io scheduler and true returns at once, so a repeat call before that write
            // lands also returns true. Example: with "a" stored, a call with "b" returns true and
            // later stores "b"; a call with "b" after that returns false.
            if (!TextUtils.equals(token, dyKV.getString(KEY_DEVICE_TOKEN))) {
                Observable.just(token)
                        .observeOn(Schedulers.io())
                        .subscribe(object : Action1<Any?> {
                            override fun call(t: Any?) {
                                val token = t as String?
                                saveToken(token)
                            }

                            private fun saveToken(token: String?) {
                                dyKV.putString(KEY_DEVICE_TOKEN, token)
                            }
                        })
                return true
            }
            return false
        }

        /**
         * 构建Tags
         */
        fun buildTags(tagBean: PushTagBean?): MutableList<DYPushTag> {
            val list = mutableListOf<DYPushTag>()
            // A null bean gives an empty list. Otherwise the list holds exactly one tag named
            // "tags" carrying the bean's tags, even when they are empty; isTagsEmpty lets callers
            // check that first.
            tagBean ?: return list

            val tag = DYPushTag("tags", tagBean.tags)
            list.add(tag)
            return list
        }

        fun isTagsEmpty(tagBean: PushTagBean?): Boolean {
            return tagBean?.tags.isNullOrEmpty()
        }

        /**
         * 统一消息处理
         */
        fun dealPushMsg(dySdkMsg: DYPushSdkMsg?, context: Context) {
            // A null message does nothing. Exceptions from logging or dispatch are logged under
            // PushEmptyActivity's class name, not rethrown.
            if (dySdkMsg == null)
                return
            try {
                MasterLog.d("push", "title = ${dySdkMsg.title}")
                MasterLog.d("push", "jump = ${dySdkMsg.jump}")
                MasterLog.d("push", "body = ${dySdkMsg.body}")
                MasterLog.d("push", "mid = ${dySdkMsg.mid}")
                MasterLog.d("push", "custom = ${dySdkMsg.custom}")

                val activityManager = DYActivityManager.getInstance()
                if (activityManager.getActivityCount() == 0) {
                    PushManager.enqueueMessage(dySdkMsg)
                    //没有activity才启动
                    TribeLauncherActivity.start(context)
                } else
                //不同推送系统统一消息数据，统一为DYPushSdkMsg类型数据
                    PushMessageManager.clickMessage(dySdkMsg, context)

            } catch (e: Exception) {
                MasterLog.d(PushEmptyActivity::class.java.name, "dealPushMsg error:" + e.message)
            }
        }
    }
}
