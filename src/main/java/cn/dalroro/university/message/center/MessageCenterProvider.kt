package cn.dalroro.university.message.center

import android.content.Context

import androidx.fragment.app.Fragment

import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.dranorex.api.usercenter.IMessageProvider
import com.dranorex.sdk.flutter.FlutterPageManager

@Route
class MessageCenterProvider : IMessageProvider {

    companion object {
        @JvmStatic
        var patchRedirect: PatchRedirect? = null
    }

    override fun refreshUnread() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 4061, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        MessageCenterDataManager.start()
    }

    override fun clearUnread() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 4060, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        MessageCenterDataManager.stop()
    }

    override fun getMessageFragment(): Fragment {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 4059, arrayOf<Class<*>>(), Fragment::class.java)
        if (result.isSupport) {
            return result.result as Fragment
        }
        return MessageCenterFragment()
    }

    override fun openConversation(type: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(type), this, patchRedirect, false, 4062, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupport) {
            return
        }
        MessageCenterDataManager.clearCountByType(type)
    }

    override fun openMessageCenter(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, patchRedirect, false, 4063, arrayOf<Class<*>>(Context::class.java), Void.TYPE).isSupport) {
            return
        }
        FlutterPageManager.openPageWithParams(context, "/messageCenter/comment", null)
    }
}
