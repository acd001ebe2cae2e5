/*
 * Implements IUserAuthorityProvider by passing checkAuthority's context and parameter map,
 * unchanged, to FlutterPageManager to open the "/userCenter/report" Flutter page.
 */
package cn.dalroro.university.module.usercenter.authority.provider

import android.content.Context

import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.dranorex.api.usercenter.IUserAuthorityProvider
import com.dranorex.sdk.flutter.FlutterPageManager

@Route
class AuthorityProvider : IUserAuthorityProvider {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
    override fun checkAuthority(context: Context?, map: Map<String, Any>) {
        // When PatchProxy reports isSupport, the redirected handler stands in for this body and no
        // page is opened here.
        if (PatchProxy.proxy(arrayOf(context, map), this, patchRedirect, false, 4305, arrayOf(Context::class.java, MutableMap::class.java), Void.TYPE).isSupport) {
            return
        }
        FlutterPageManager.openPageWithParams(context, "/userCenter/report", map)
    }
}
