/*
 * Contract for showing and dismissing a push prompt against a context.
 */
package cn.dalroro.university.push.tips

import android.content.Context

interface IPushTips {
    fun showPushTips(context: Context)

    fun dismissPushTips(context: Context)
}
