/*
 * Implements the push provider interface in two ways: its lifecycle calls go straight to
 * PushManager or PushNotificationManager, and registerPush turns a push's route string and
 * parameter map into a page to open. Most routes need one key parameter and do nothing when it is
 * absent; they copy the parameters into a HashMap and open a Flutter page path. The message routes
 * first select the home bottom-bar item that holds a MessageCenterFragment through the
 * LaunchEventModel kept by LaunchStoreOwner. They then open the Flutter page only for a logged-in
 * user. The gallery and user-center routes look up their service through DYRouter, and webview
 * picks its address from sourceUrl.
 */
package cn.dalroro.module.push

import android.content.Context

import androidx.lifecycle.ViewModelProvider

import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.university.lib.launch.LaunchConfig
import cn.dalroro.university.lib.launch.LaunchEventModel
import cn.dalroro.university.lib.launch.LaunchStoreOwner
import cn.dalroro.university.lib.launch.home.HomeActivity
import cn.dalroro.university.message.center.MessageCenterFragment
import cn.dalroro.university.push.provider.IPushProvider

import com.alibaba.fastjson.JSON
import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.sdk.user.UserInfoManager
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.api.usercenter.homepage.IHomepageProvider
import com.dranorex.sdk.flutter.FlutterPageManager

import java.util.HashMap

import tv.douyu.view.activity.webview.H5WebActivity

@Route
class PushProvider : IPushProvider {
    override fun startPushService(context: Context) {
        // Starting does not touch PushManager; the context only goes to PushNotificationManager,
        // which decides whether tips appear.
        PushNotificationManager.maybeShowTips(context)
    }

    override fun stopPushService(context: Context) {
        // Stopping neither disables PushManager nor unbinds anything; it only opens the
        // notification settings.
        PushNotificationManager.openNotificationSettings(context)
    }


    override fun unregisterPush() {
        // Reverses the enable call made in initPushSdk.
        PushManager.disable()
    }

    override fun onLoginSuccess(context: Context) {
        PushNotificationManager.maybeShowNotificationDialog(context)
    }

    /**
     * The home page calls this once the launcher is passed (privacy consent given): push
     * registration starts (token upload, uid, tags) and a push that cold-started the app opens.
     */
    override fun initPushSdk(context: Context) {
        PushManager.enable()
        PushManager.dispatchPendingMessage(context)
    }

    override fun setPushEnabled(tag: String, enable: Boolean) {
        // The key argument is always the literal "tags"; only the tag name and the flag come from
        // the caller.
        PushManager.updateTag("tags", tag, enable)
    }

    override fun setPushAlias(tags: String) {
        // The whole string is handed to setPushTags unchanged; no alias call is made here.
        PushManager.setPushTags(tags)
    }

    override fun refreshPushToken() {
        // The only step taken is unbinding the user id from PushManager.
        PushManager.unbindUserId()
    }

    override fun onLogout() {
        PushManager.resetPushStatus()
    }

    /**
     * 底部栏切换到消息页：点击事件的值是该item的view id
     */
    private fun showMessageTab() {
        // When no home item hosts a MessageCenterFragment, the let block is skipped and nothing is
        // posted, so the tab stays as it was.
        LaunchConfig.homeItemList.firstOrNull { it.itemFragment is MessageCenterFragment }?.let {
            // The model is scoped to LaunchStoreOwner rather than to a screen, so this call
            // reaches the same LaunchEventModel instance as other code using that owner.
            ViewModelProvider(LaunchStoreOwner)[LaunchEventModel::class.java].itemClickEvent.postValue(it.itemView.id)
        }
    }

    override fun registerPush(route: String, map: Map<String, String>, from: String, context: Context, sourceUrl: String) {
        // A route that matches no branch falls through the when silently, and no page opens.
        when (route) {
            "topic" -> {
                val topicId = map["topicId"]
                val name = map["name"]
                val cover = map["cover"]
                val des = map["des"]
                // Only topicId is required; missing name, cover or des become empty strings, so
                // the topic page always gets all four keys.
                if (topicId != null) {
                    val data = HashMap<String, Any>()
                    data["topicId"] = topicId
                    data["name"] = name ?: ""
                    data["cover"] = cover ?: ""
                    data["des"] = des ?: ""
                    FlutterPageManager.openPageWithParams(context, "/home/topic", data)
                }
            }
            "searchResult" -> {
                val query = map["query"]
                if (query != null) {
                    val data = HashMap<String, Any>()
                    data["query"] = query
                    FlutterPageManager.openPageWithParams(context, "/home/searchResult", data)
                }
            }
            "chat" -> {
                val uid = map["uid"]
                if (uid != null) {
                    val data = HashMap<String, Any>()
                    data["uid"] = uid
                    FlutterPageManager.openPageWithParams(context, "/messageCenter/chat", data)
                }
            }
            "followMessage" -> {
                // The tab switch runs even for a logged-out user; only the Flutter page below is
                // gated by login. For example, a logged-out "followMessage" push shows the message
                // tab and opens nothing else.
                showMessageTab()
                UserInfoManager.getInstance().run {
                    if (isLogin())
                        FlutterPageManager.openPage(context, "/messageCenter/follow")
                }
            }
            "commentMessage" -> {
                showMessageTab()
                UserInfoManager.getInstance().run {
                    if (isLogin())
                        FlutterPageManager.openPage(context, "/messageCenter/comment")
                }
            }
            "likeMessage" -> {
                showMessageTab()
                UserInfoManager.getInstance().run {
                    if (isLogin())
                        FlutterPageManager.openPage(context, "/messageCenter/like")
                }
            }

            "systemMessage" -> {
                showMessageTab()
                UserInfoManager.getInstance().run {
                    if (isLogin())
                        FlutterPageManager.openPage(context, "/messageCenter/system")
                }
            }
            "visitorMessage" -> {
                showMessageTab()
                UserInfoManager.getInstance().run {
                    if (isLogin())
                        FlutterPageManager.openPage(context, "/messageCenter/visit")
                }
            }
            "card" -> {
                val cardId = map["cardId"]
                if (cardId != null) {
                    val data = HashMap<String, Any>()
                    data["cardId"] = cardId
                    FlutterPageManager.openPageWithParams(context, "/dress/cardDetail", data)
                }
            }
            "gallery" -> {
                val galleryId = map["galleryId"]
                if (galleryId != null) {
                    // navigation may give null, and the safe call then skips openUrl; the
                    // galleryId itself is passed as the url argument.
                    DYRouter.getInstance().navigation(IModuleHomeApi::class.java).run {
                        this?.openUrl(context, galleryId)
                    }
                }
            }
            "userCenter" -> {
                val uid = map["uid"]
                if (uid != null) {
                    // As with gallery, a null service from DYRouter means no homepage opens.
                    DYRouter.getInstance().navigation(IHomepageProvider::class.java).run { this?.openHomepage(context, uid) }
                }
            }
            "contentDetail" -> {
                var contentType = map["contentType"]
                val contentId = map["contentId"]
                // An absent contentType defaults to "4" and is sent on in the params. Only "2"
                // picks the video page, so "2" opens /feed/video while a missing value becomes "4"
                // and opens /feed/detail.
                if (contentType == null) {
                    contentType = "4"
                }
                if (contentId != null) {
                    val data = HashMap<String, Any>()
                    data["contentId"] = contentId
                    data["contentType"] = contentType
                    if (contentType == "2") {
                        FlutterPageManager.openPageWithParams(context, "/feed/video", data)
                    } else {
                        FlutterPageManager.openPageWithParams(context, "/feed/detail", data)
                    }
                }
            }
            "dressDetail" -> {
                val dressId = map["dressId"]
                if (dressId != null) {
                    val data = HashMap<String, Any>()
                    val dressBean = CollocationBean()
                    // A dressId that is not a plain number makes toLong throw
                    // NumberFormatException before any page opens.
                    dressBean.id = dressId.toLong()
                    // Serializing the bean and parsing it back with fastjson gives a JSONObject,
                    // so the page receives a map of the bean's fields rather than the bean object.
                    val bean = JSON.parseObject(JSON.toJSONString(dressBean))
                    data["data"] = bean
                    data["isMe"] = false
                    FlutterPageManager.openPageWithParams(context, "/dress/detail", data)
                }
            }
            // an "ad" source carries the page address in the params, an "http" source is the page itself
            "webview" -> if (sourceUrl.startsWith("ad")) {
                val name = map["url"]
                if (name != null) {
                    H5WebActivity.startWebView(context, name)
                }
            } else if (sourceUrl.startsWith("http")) {
                H5WebActivity.startWebView(context, sourceUrl)
            }
            "home" -> {
                // Needs no parameters; the map and sourceUrl are ignored.
                HomeActivity.startHome(context)
            }
        }
    }
}
