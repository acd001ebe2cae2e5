/*
 * Handles pushed messages. A notification tap first reports the message id as a dot event, then
 * parses the JSON jump text and, if it holds a String "route", asks the push provider from
 * DYRouter to open that page after 200 ms. A payload whose "type" is 1 is shown as an in-app
 * toast, and a separate check scans running processes to tell whether the app is in the
 * foreground.
 */
package cn.dalroro.module.push

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import com.alibaba.fastjson.JSON
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.dot2.DYPointManager
import com.evmeto.sdk.dot2.DotExt
import com.evmeto.sdk.push.DYPushSdkMsg
import cn.dalroro.university.push.provider.IPushProvider

/**
 * 消息推送相关处理
 */
class PushMessageManager {

    companion object {

        /**
         * 点击通知栏信息时，进行对应的页面跳转
         */
        fun clickMessage(msg: DYPushSdkMsg?, context: Context) {
            if (msg == null) return
            //上报打点
            reportPushId(msg.mid)
            //推送的详细数据
            val jump = msg.jump
            val jumpData = JSON.parseObject(jump)

            // Only a String route leads to navigation; a missing or non-string route leaves the
            // tap with just the report.
            val pageName = jumpData?.get("route")

            if (pageName is String) {
                //延迟200ms后交给推送服务进行页面跳转
                Handler().postDelayed({
                    // Passes the whole parsed object as the parameter map, together with the raw
                    // jump text and the source tag "push".
                    DYRouter.getInstance().navigation(IPushProvider::class.java)
                            .registerPush(pageName, jumpData as Map<String, String>, "push", context, jump)
                }, 200)
            }
        }

        /**
         * 上报消息pushid 的曝光打点
         */
        fun reportPushId(pushId: String?) {
            val ext = DotExt.obtain()
            ext.putExt("el", "system")
            ext.putExt("k1", "push_id")
            ext.putExt("kv1", pushId)
            DYPointManager.getInstance().dot("app.in.push_in.WERO-579", ext)
        }

        /**
         * 判断App是否在前台运行
         */
        fun isAppInForeground(context: Context?): Boolean {
            val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val procInfoList = am.runningAppProcesses
            procInfoList?.apply {
                val packageName = context.packageName
                for (procInfo in procInfoList) {
                    // Matches only the process named exactly as the package.
                    if ((procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                            && (packageName == procInfo.processName)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 消息推送过来时，先判断是不是Toast类型，如果需要Toast的话，就在APP内的屏幕中展示提示内容，不需要跳转消息栏
         */
        fun showToastMessage(data: String?) {
            val jsonData = JSON.parseObject(data)
            val pushMsgType = jsonData?.get("type")
            //在应用内显示的消息推送
            if (pushMsgType == 1) {
                val content = "${jsonData["msg"]}"
                if (content.isNotEmpty()) {
                    ToastUtils.showToast(content)
                }
            }
        }

    }

}
