/*
 * At startup, this requests the online-version record, parses its details string as JSON into a
 * detail bean and keeps the bean in a field held by the companion. Other code reads the bean
 * through the companion getter. It stays null until a request succeeds.
 */
package com.dranorex.appinit

import android.app.Application
import com.alibaba.fastjson.JSON
import com.evmeto.init.common.app.AppInit
import com.evmeto.init.common.app.IAppInit
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.api.launch.OnlineVersionBean
import com.dranorex.api.launch.OnlineVersionDetailBean

@AppInit(initKey = "online_version_init")
class OnlineVersionInit: IAppInit {
    companion object {
        /**
         * Companion storage is shared process-wide rather than per instance, and holds the latest
         * parsed detail or null.
         */
        private var onlineVersionDetail: OnlineVersionDetailBean? = null

        fun getOnlineVersionDetail(): OnlineVersionDetailBean? {
            return onlineVersionDetail
        }

        fun setOnlineVersionDetail(onlineVersionDetail: OnlineVersionDetailBean?) {
            this.onlineVersionDetail = onlineVersionDetail
        }
    }

    override fun init(application: Application?) {
        ServiceGenerator.create(OnlineVersionApi::class.java).getOnlineVersion().subscribe(object : NewAPISubscriber<Any>() {
            override fun onNext(data: Any?) {
                storeOnlineVersion(data as OnlineVersionBean?)
            }

            override fun onFailure(code: Int, msg: String?, error: ErrorModel?) {

            }
        })
    }

    private fun storeOnlineVersion(onlineVersionBean: OnlineVersionBean?) {
        // A null response skips parsing, so the detail stored before is kept.
        if (onlineVersionBean != null) {
            // The bean is parsed from the nested details string, not from the response object
            // itself.
            val bean = JSON.parseObject<OnlineVersionDetailBean>(onlineVersionBean.details, OnlineVersionDetailBean::class.java)
            setOnlineVersionDetail(bean)
        }
    }
}
