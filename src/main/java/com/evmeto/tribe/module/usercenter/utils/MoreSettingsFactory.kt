/*
 * Builds one settings row: a full-width TextView 62dp tall with a left icon, #121212 text at 16sp
 * and the caller's click listener. createSettingItem lives in the companion object, so callers use
 * it without an instance. It first calls PatchProxy.proxy and returns the supplied View when
 * isSupport is true. Otherwise it builds a new TextView on each call, so rows are never shared.
 * The result carries LinearLayout.LayoutParams, so the row is meant to be added to a LinearLayout
 * parent.
 */
package com.evmeto.tribe.module.usercenter.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils

class MoreSettingsFactory {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
        fun createSettingItem(
            context: Context,
            title: String,
            @DrawableRes drawableRes: Int,
            onClickListener: View.OnClickListener
        ): View {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf(
                    context,
                    title,
                    drawableRes,
                    onClickListener
                ),
                this,
                patchRedirect,
                false,
                4307,
                arrayOf(
                    Context::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    View.OnClickListener::class.java
                ),
                View::class.java
            )
            if (patchProxyResult.isSupport) {
                return patchProxyResult.result as View
            }

            return TextView(context).apply {
                // The width fills the parent, and the height is the pixel value
                // DYDensityUtils.dip2px returns for 62.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DYDensityUtils.dip2px(62F)
                )
                text = title
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.parseColor("#121212"))
                // The textSize setter treats the float as scaled pixels, so the user's font scale
                // still applies.
                textSize = 16F
                // Resources.getDrawable throws Resources.NotFoundException if drawableRes does not
                // resolve, so callers must pass a valid drawable id.
                val drawable = context.resources.getDrawable(drawableRes)
                // setCompoundDrawables draws with the bounds already set on the drawable, so they
                // must be set first. For example, a 48×48 px icon gets bounds 0, 0, 48, 48.
                drawable.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                setCompoundDrawables(
                    drawable,
                    null,
                    null,
                    null
                )
                // The gap between icon and title, added to the 20dp left padding set next, gives
                // the title its left inset.
                compoundDrawablePadding = DYDensityUtils.dip2px(14F)
                setPadding(DYDensityUtils.dip2px(20F), 0, 0, 0)
                // The listener goes on the TextView itself, so a tap anywhere on the 62dp row
                // triggers it.
                setOnClickListener(onClickListener)
            }
        }
    }
}
