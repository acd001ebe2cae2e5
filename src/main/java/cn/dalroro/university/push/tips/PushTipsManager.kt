/*
 * Holds one IPushTips implementation in companion state and forwards show and dismiss calls to it.
 * Null contexts are ignored, and nothing happens until an implementation is set.
 */
package cn.dalroro.university.push.tips

import android.content.Context

class PushTipsManager {

    companion object {

        val instance = PushTipsManager()

        /**
         * This lives in the companion, so every PushTipsManager, not only instance, reads and
         * writes the same implementation.
         */
        var pushTips: IPushTips? = null
    }

    fun setPushTips(pushTips: IPushTips?) {
        PushTipsManager.pushTips = pushTips
    }

    fun getPushTips() = PushTipsManager.pushTips

    fun showTips(context: Context?) {
        if (context == null) return
        PushTipsManager.pushTips?.showPushTips(context)
    }

    fun dismissTips(context: Context?) {
        if (context == null) return
        PushTipsManager.pushTips?.dismissPushTips(context)
    }
}
