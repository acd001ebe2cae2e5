/*
 * Registers push setup under the init key "push_init", passing the Application to
 * PushManager.init.
 */
package cn.dalroro.module.push

import android.app.Application
import com.evmeto.init.common.app.AppInit
import com.evmeto.init.common.app.IAppInit

/**
 * 推送服务初始化
 */
@AppInit(initKey = "push_init")
class PushInit : IAppInit {
    override fun init(app: Application?) {
        PushManager.init(app)
    }
}
