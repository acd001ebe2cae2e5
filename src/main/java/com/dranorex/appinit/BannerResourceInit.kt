/*
 * Registered as an app-init step, this fetches the resource list at startup through a
 * ServiceGenerator-built Retrofit service and caches it as a fastjson string under bannerKey in
 * the default DYKV store. Only a successful response writes the cache; a failure leaves any
 * earlier entry untouched.
 */
package com.dranorex.appinit

import android.app.Application
import com.alibaba.fastjson.JSON
import com.evmeto.init.common.app.AppInit
import com.evmeto.init.common.app.IAppInit
import com.evmeto.lib.utils.DYKV
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.api.home.ResourceItem

@AppInit(initKey = "banner_init")
class BannerResourceInit: IAppInit {

    override fun init(application: Application?) {
        val service = ServiceGenerator.create(ResourceApi::class.java)
        service.getResourceList().subscribe(object : NewAPISubscriber<Any>() {
            override fun onNext(entity: Any) {
                val map = entity as MutableMap<String, MutableList<ResourceItem>>
                saveBanners(map)
            }

            override fun onFailure(code: Int, msg: String?, error: ErrorModel?) {
            }

            private fun saveBanners(banners: MutableMap<String, MutableList<ResourceItem>>) {
                // The whole map is stored as one JSON string under a single key, so each
                // successful fetch replaces the previous cache as a whole.
                DYKV.getDefault().putString(bannerKey, JSON.toJSONString(banners))
            }
        })
    }
    companion object {
        const val bannerKey = "bannerKey"
    }
}
