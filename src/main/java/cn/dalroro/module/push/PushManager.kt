/*
 * Connects a third-party push SDK to the user session and to server-side tags, and turns incoming
 * push messages and chat changes into system notifications or toasts. init passes this object to
 * the SDK as its callback, so token and message callbacks can only arrive after init has run, and
 * a flag turns repeat init calls into no-ops. The device token reaches uploadCid only after two
 * things have happened, in either order: the token has arrived through onTokenReceived, and enable
 * has been called. tokenReady, pushEnabled and deviceToken record which of the two has happened.
 * uploadCid sends a changed token to the server, then either binds the user and applies the server
 * tags directly, or reapplies them through resetPushStatus. Messages kept for later wait in a
 * one-slot queue that dispatchPendingMessage drains.
 */
package cn.dalroro.module.push

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import cn.dalroro.university.push.tips.IPushTips
import cn.dalroro.university.push.tips.PushTipsManager

import com.alibaba.fastjson.JSONObject
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.dylog.log.StepLog
import com.evmeto.lib.utils.DYKV
import com.evmeto.push.hook.impl.DyPush
import com.evmeto.push.model.PushNotificationBean
import com.evmeto.push.utils.Platform
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.sdk.push.DYPushSdkImp
import com.evmeto.sdk.push.DYPushSdkMsg
import com.evmeto.sdk.push.DYPushTag
import com.evmeto.sdk.push.IDYPushSdk
import com.evmeto.sdk.push.IDYPushSdkCallback
import com.evmeto.sdk.user.UserInfoManager
import com.orhanobut.logger.MasterLog
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.TIMValueCallBack
import com.dranorex.im.modules.conversation.ConversationManagerKit
import com.dranorex.im.modules.conversation.base.ConversationInfo

import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object PushManager : IDYPushSdkCallback, IPushTips {

    const val TAG = "PushManager"

    /**
     * Key under which the last uploaded token is read from the default DYKV store for comparison
     * in uploadCid; this object only reads it.
     */
    const val keyGetuiToken = "key_getui_token"

    private var initialized: Boolean = false

    private var deviceToken: String? = null
    /**
     * uploadCid runs from whichever of handleToken or enable happens second. For example, if the
     * token arrives while pushEnabled is false, it is only stored; a later enable sees tokenReady
     * true and uploads the stored deviceToken.
     */
    private var tokenReady = false
    private var pushEnabled = false

    private var pushSdk: IDYPushSdk?
    private var pushRepo: PushRepo?
    private var kv: DYKV?
    private var pendingMessages: Queue<DYPushSdkMsg>?

    private var uid: String? = null

    init {
        // With capacity 1, offer returns false and drops the new message while the slot is full,
        // so only the earliest unconsumed message is kept.
        pendingMessages = LinkedBlockingQueue(1)

        kv = DYKV.getDefault()
        // Built on the application object for the GETUI platform the first time PushManager is
        // accessed.
        pushSdk = DYPushSdkImp(DyPush(DYEnvConfig.application, Platform.GETUI))

        if (pendingMessages == null) {
            pendingMessages = LinkedBlockingQueue(1)
        } else {
            pendingMessages?.clear()
        }

        pushRepo = PushRepo()
    }

    private fun handleToken(token: String?) {
        deviceToken = token
        tokenReady = true
        if (pushEnabled) {
            uploadCid(token)
        }
    }

    private fun uploadCid(token: String?) {
        StepLog.log(TAG, "No.1 push init succ; start check upload cid")
        if (pushRepo != null && !TextUtils.isEmpty(token)
                && !TextUtils.equals(token, DYKV.getDefault().getString(keyGetuiToken))) {
            StepLog.log(TAG, "No.2 request php to upload cid : $token")
            pushRepo?.uploadToken(token)
        }
        // Runs whether or not the upload was made. If PushHelper reports the token as unchanged,
        // the alias and tags are applied directly; otherwise they are reapplied through
        // resetPushStatus, and only for a logged-in user.
        if (!PushHelper.isDeviceTokenChanged(token)) {
            bindUserId()
            updatePushTagsWithServerData()
        } else {
            val mgr = UserInfoManager.getInstance()
            if (mgr.isLogin()) {
                resetPushStatus()
            }
        }
    }

    // 通过反射向个推 SDK 注册保活 Activity
    @SuppressLint("PrivateApi")
    private fun registerKeepLiveActivity() {
        // Looks up the non-public registerPushActivity(Context, Class) on the SDK's PushManager
        // class, forces it accessible and invokes it on the singleton. Any failure, including a
        // missing method, is printed and swallowed, so init carries on.
        try {
            val method = com.igexin.sdk.PushManager::class.java
                    .getDeclaredMethod("registerPushActivity", Context::class.java, Class::class.java)
            method.isAccessible = true
            method.invoke(com.igexin.sdk.PushManager.getInstance(), DYEnvConfig.appContext, PushKeepLiveActivity::class.java)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * When no uid is available, binding is skipped and the cached uid keeps its previous value.
     */
    private fun bindUserId() {
        val userInfoManager = UserInfoManager.getInstance()
        val uid = userInfoManager.getUid()
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid
            pushSdk?.bindAccount(uid, "dy_uid")
        }
    }

    /**
     * If fetching the tags fails, the SDK tags are cleared with an empty list rather than left as
     * they were. Unlike resetPushStatus, no subscribeOn or observeOn is applied here.
     */
    private fun updatePushTagsWithServerData() {
        pushRepo?.pullTagList()?.subscribe(object : NewAPISubscriber<List<DYPushTag>>() {
            override fun onError(code: Int, message: String?, model: ErrorModel?) {
                StepLog.log(TAG, "updatePushTagsWithServerData error:$message")
                pushSdk?.setTags(ArrayList())
            }

            override fun onNext(tags: List<DYPushTag>?) {
                pushSdk?.setTags(tags)
            }
        })
    }

    /**
     * Always grants permission; isAcceptable below likewise accepts every token.
     */
    override fun requestPermission(context: Context?): Boolean {
        return true
    }

    override fun onRegisterResult(online: Boolean, platform: Platform?) {
        MasterLog.w(TAG, "[onServiceState] online: " + if (online) "online" else "offline")
    }

    override fun onMsgReceived(context: Context?, msg: DYPushSdkMsg?) {
        // A backgrounded app with showType "1" or empty gets a system notification. showType "2"
        // shows a toast of custom whether or not the app is in the foreground. A foreground app
        // with "1" or empty, or any other showType, shows nothing.
        if (!PushMessageManager.isAppInForeground(context) && (msg?.showType == "1" || TextUtils.isEmpty(msg?.showType))) {
            PushNotificationManager.showSystemNotification(context, msg)
        } else if (msg?.showType == "2") {
            PushMessageManager.showToastMessage(msg.custom)
        }
    }

    override fun isAcceptable(token: String?): Boolean {
        return true
    }

    override fun onPushMsgClick(pushNotificationBean: PushNotificationBean?) {

    }

    override fun onPushMsgShow(pushNotificationBean: PushNotificationBean?) {

    }

    override fun showPushTips(context: Context) {
        PushNotificationManager.maybeShowTips(context)
    }

    override fun dismissPushTips(context: Context) {
        PushNotificationManager.scheduleHideTip(context)
    }

    override fun onTokenReceived(token: String?, platform: Platform?) {
        StepLog.log(TAG, "No.5 DYPushManager invoke onToken callback")
        MasterLog.e(TAG, ">>>>>>>>>>>>>>>>>>>>> onToken <<<<<<<<<<<<<<<<<<<< ")
        MasterLog.d(TAG, "[onToken] device token : " + token)
        MasterLog.d(TAG, "[onToken] platform : $platform")

        // The token arrives from the SDK here; after logging, all handling is left to handleToken.
        handleToken(token)
    }

    /**
     * 缓存一条推送消息，稍后再处理
     */
    fun enqueueMessage(message: DYPushSdkMsg?) {
        if (pendingMessages == null) {
            pendingMessages = LinkedBlockingQueue(1)
        }
        pendingMessages?.offer(message)
    }

    /**
     * Replaces all SDK tags with a single tag named "tags" that holds the whole string.
     */
    fun setPushTags(tags: String) {
        val list = ArrayList<DYPushTag>()
        list.add(DYPushTag("tags", tags))
        pushSdk?.setTags(list)
    }

    fun updateTag(key: String, tagStr: String, add: Boolean) {
        if (pushSdk != null) {
            // Acts only while the SDK reports push as enabled and tagStr is non-empty. Both
            // branches fetch the current tags and write back the whole list: adding appends (key,
            // tagStr), and removing drops every tag whose name and value both match.
            if (pushSdk?.isPushEnabled(DYEnvConfig.appContext)!! && !TextUtils.isEmpty(tagStr)) {
                if (add) {
                    pushSdk?.fetchTags()?.subscribe { tags -> pushSdk?.setTags(tags + DYPushTag(key, tagStr)) }
                    StepLog.log(TAG, "No.5 addTag fieldName:$key tagStr:$tagStr")
                } else {
                    StepLog.log(TAG, "No.5 delTag fieldName:$key tagStr:$tagStr")
                    pushSdk?.fetchTags()?.subscribe { tags -> pushSdk?.setTags(tags.filterNot { it.tagName == key && it.tagValue == tagStr }) }
                }
            }
        }
    }

    fun dispatchPendingMessage(context: Context) {
        // Delivers at most one queued message per call and removes it from the queue.
        if (pendingMessages != null && !pendingMessages?.isEmpty()!!) {
            PushHelper.dealPushMsg(pendingMessages?.poll(), context)
        }
    }

    fun init(context: Context?) {
        if (initialized) {
            return
        }

        // Order: reflective activity registration, then the flag, then SDK init with this object
        // as callback, then tips registration and the chat listener.
        registerKeepLiveActivity()

        MasterLog.i(TAG, "No.3 PushManager init push")
        initialized = true
        pushSdk?.init(context, false, this)
        //初始化消息提醒的入口
        PushTipsManager.instance.setPushTips(this)
        //聊天未读消息更新
        ConversationManagerKit.getInstance().addMessageChangeListener(object : ConversationManagerKit.MessageChangeListener {
            override fun onConversationChanged(info: ConversationInfo) {
                // On every conversation change, reads the IM offline-push setting. A notification
                // is built only when the setting exists and is enabled and the app is not in the
                // foreground; errors are ignored.
                TIMManager.getInstance().getOfflinePushSettings(object : TIMValueCallBack<TIMOfflinePushSettings> {
                    override fun onError(code: Int, msg: String?) {

                    }

                    override fun onSuccess(setting: TIMOfflinePushSettings?) {
                        if (setting != null && setting.isEnabled) {
                            //判断是否在聊天页面
                            if (!PushMessageManager.isAppInForeground(context)) {
                                val msg = DYPushSdkMsg()
                                msg.title = info.title
                                msg.body = info.lastMessage.getContent().toString()
                                val id = info.lastMessage.getId()
                                msg.mid = id
                                // jump becomes a JSON string carrying route "chat" and the
                                // sender's id as uid.
                                val custom = JSONObject()
                                custom.put("route", "chat")
                                custom.put("uid", info.lastMessage.getFromUser())
                                msg.jump = custom.toJSONString()
                                PushNotificationManager.showSystemNotification(context, msg)
                            }
                        }
                    }

                })
            }

        })
    }

    fun enable() {
        pushEnabled = true

        // If the token has already arrived, it is uploaded now; otherwise handleToken uploads it
        // when it comes.
        if (tokenReady) {
            uploadCid(deviceToken)
        }
    }

    /**
     * Stops the token upload and turns push off for this device.
     */
    fun disable() {
        // With pushEnabled cleared, a token that arrives later is only stored, not uploaded.
        pushEnabled = false
        pushSdk?.unregister()
    }

    fun resetPushStatus() {
        // Works like updatePushTagsWithServerData, but first rebinds the user, then fetches on the
        // IO scheduler and delivers the tags on the main thread.
        bindUserId()
        pushRepo?.pullTagList()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : NewAPISubscriber<List<DYPushTag>>() {
                    override fun onError(code: Int, message: String?, model: ErrorModel?) {
                        StepLog.log("push", "resetPushStatus error:$message")
                        pushSdk?.setTags(ArrayList<DYPushTag>())
                    }

                    override fun onNext(tags: List<DYPushTag>?) {
                        pushSdk?.setTags(tags)
                    }
                })
    }

    /**
     * 移除用户绑定的id
     */
    fun unbindUserId() {
        // Removes the "dy_uid" alias for the uid cached by the last bindUserId, and only while the
        // SDK reports push as enabled.
        if (pushSdk?.isPushEnabled(DYEnvConfig.appContext)!!) {
            pushSdk?.removeAlias(uid, "dy_uid")
        }
    }
}
