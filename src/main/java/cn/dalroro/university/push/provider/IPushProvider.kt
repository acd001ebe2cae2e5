/*
 * Router-provider contract for the push lifecycle. It runs from SDK setup and service start and
 * stop, through login-driven registration with alias, extras, channel and URL, to alias, token and
 * per-push enable changes.
 */
package cn.dalroro.university.push.provider

import android.content.Context
import com.evmeto.lib.dyrouter.api.IDYProvider

interface IPushProvider : IDYProvider {
    fun initPushSdk(context: Context)

    fun startPushService(context: Context)

    fun stopPushService(context: Context)

    fun onLoginSuccess(context: Context)

    fun onLogout()

    fun registerPush(alias: String, extras: Map<String, String>, channelName: String, context: Context, url: String)

    fun unregisterPush()

    fun setPushAlias(pushId: String)

    fun setPushEnabled(pushName: String, enable: Boolean)

    fun refreshPushToken()
}
