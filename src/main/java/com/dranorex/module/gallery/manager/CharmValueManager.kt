/*
 * Animates a charm value in a TextView by counting up from the value last stored for the same uid
 * to the new one. showCharmValue compares against DYKV, builds the intermediate values and starts
 * the handler; HandlerCallback then shows one value per message and reschedules itself until the
 * last one. All state lives in this singleton, so a new call resets step and values and cancels
 * any pending update.
 */
package com.dranorex.module.gallery.manager

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.DYNumberUtils
import com.dranorex.api.home.DanmuBean

/**
 * Des: 魅力值逐步上升展示
 */
@SuppressLint("StaticFieldLeak")
object CharmValueManager {

    private var valueView: TextView? = null

    private var charmValue: Long = 0L

    private val lastCharmValueKey = "last_charm_value"
    private val danmuTipsKey = "danmu_tips"

    private var hasNewVisitor = false
    private val updateMessageWhat = 0
    private val defaultInterval = 1000L
    private val stepCount = 24

    private var step = 0
    private var interval: Long = defaultInterval
    private val values = mutableListOf<Long>()

    fun showCharmValue(view: TextView?, value: String? = null, uid: String, bean: DanmuBean?) {
        valueView = view
        hasNewVisitor = false
        this.charmValue = DYNumberUtils.parseLong(value, 0)
        val lastValueKey = lastCharmValueKey + "_$uid"
        val lastValue = DYKV.getInstance().getLong(lastValueKey, 0)
        val danmuTipsKeyUid = danmuTipsKey + "_$uid"
        val lastDanmuSeqId = DYKV.getInstance().getString(danmuTipsKeyUid, "")
        val currentDanmuSeqI = bean?.seqId
        // 本次值不大于上次的值时直接展示，否则展示逐渐上升的动画
        if (this.charmValue <= lastValue) {
            // The stored value is left as is here, so a drop is not saved.
            view?.text = this.charmValue.toString()
        } else {
            // The new-visitor tip shows once per seqId, since the current one is stored right
            // away, and only when the value rose.
            if (lastDanmuSeqId != currentDanmuSeqI) {
                hasNewVisitor = true
                DYKV.getInstance().putString(danmuTipsKeyUid, currentDanmuSeqI)
            }
            values.clear()
            for (i in 1..stepCount) {
                // Integer division spreads the rise over stepCount steps: from 0 to 10 it yields
                // 0,0,1,…,10, which dedup cuts to 11 values; from 100 to 124 it yields 101 to 124.
                val itemValue = i * (this.charmValue - lastValue) / stepCount + lastValue
                if (!values.contains(itemValue)) {
                    values.add(itemValue)
                }
            }
            if (!values.contains(this.charmValue)) {
                values.add(this.charmValue)
            }
            // Keeps the whole count-up near one second: 11 values give 90 ms per step.
            interval = defaultInterval / values.size
            step = 0
            scheduleMessage(0)
            DYKV.getInstance().putLong(lastValueKey, this.charmValue)
        }
    }

    private fun scheduleMessage(delay: Long) {
        // Removing first leaves at most one pending update, so a fresh animation replaces a
        // running one.
        handler.removeMessages(updateMessageWhat)
        handler.sendEmptyMessageDelayed(updateMessageWhat, delay)
    }


    private var handler: Handler = Handler(HandlerCallback)

    private object HandlerCallback : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 0) {
                when {
                    step < values.size - 1 -> {
                        valueView?.text = values[step].toString()
                        step++
                        scheduleMessage(interval)
                    }
                    // On the last value, any tip is shown with its text sized to 12dp in pixels
                    // and then cleared; the 3000 ms message lands here again and replaces it with
                    // the bare number.
                    step == values.size - 1 -> {
                        if (hasNewVisitor) {
                            val prefix = values[step].toString()
                            val tips = "$prefix | 有新的访客，去看看"
                            val stringBuilder = SpannableString(tips)
                            stringBuilder.setSpan(AbsoluteSizeSpan(DYDensityUtils.dip2px(12f)), prefix.length, tips.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                            valueView?.text = stringBuilder
                            hasNewVisitor = false
                            scheduleMessage(3000)
                        } else {
                            valueView?.text = values[step].toString()
                        }
                    }
                }
            }
            return true
        }

    }
}
