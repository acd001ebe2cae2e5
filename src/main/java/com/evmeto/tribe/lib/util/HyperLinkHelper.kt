/*
 * Turns URLs found in plain text into icon-plus-label links and routes their clicks to a caller's
 * listener. linkifyText appends a six-character label after each matched URL, draws an icon over
 * the URL text, and makes the label a colored, non-underlined UrlLinkSpan carrying the URL.
 * setUrlClickListener must then be called on the result, because the spans are created without a
 * listener and clicks do nothing until one is assigned.
 */
package com.evmeto.tribe.lib.util

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.dalroro.tribe.view.VerticalCenterImageSpan
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import java.util.regex.Pattern

object HyperLinkHelper {
    @JvmField
    var patchRedirect: PatchRedirect? = null
    /**
     * Requires an http or https scheme, and the last character may not be . , ; : ! or ?, so
     * trailing sentence punctuation stays outside the match.
     */
    const val URL_PATTERN = "http[s]?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]"
    private fun addHttpPrefix(url:String):String{
        val proxy = PatchProxy.proxy(arrayOf(url), this, patchRedirect, false, 6474, arrayOf(String::class.java), String::class.java)
        return if(proxy.isSupport){
            proxy.result as String
        }else{
            if(url.indexOf("http")!=0){
                "http://$url"
            }else{
                url
            }
        }
    }
    fun setUrlClickListener(
            spanned: Spanned,
            listener: UrlLinkSpan.OnClickListener
    ) {
        val proxy = PatchProxy.proxy(arrayOf(spanned, listener), this, patchRedirect, false, 6473, arrayOf(Spanned::class.java,
                UrlLinkSpan.OnClickListener::class.java), Void.TYPE)
        if(proxy.isSupport){
            return
        }
        // Only UrlLinkSpan instances are touched, and each one's listener is overwritten, so the
        // latest call wins.
        val urlLinkSpans = spanned.getSpans(0, spanned.length, UrlLinkSpan::class.java)
        for (u in urlLinkSpans) {
            u.listener = listener
        }
    }

    class UrlLinkSpan(val url: String, @ColorInt val highColor: Int) : ClickableSpan() {
        companion object {
            @JvmField
            var patchRedirect: PatchRedirect? = null
        }

        interface OnClickListener {
            companion object {
                var patchRedirect: PatchRedirect? = null
            }

            fun onLinkClick(view: View, url: String)

        }

        /**
         * Null until setUrlClickListener assigns it; while null, a click is ignored.
         */
        var listener: OnClickListener? = null

        override fun onClick(widget: View) {
            val proxy = PatchProxy.proxy(arrayOf(widget), this, patchRedirect, false, 6398, arrayOf(View::class.java), Void.TYPE)
            if (proxy.isSupport) {
                return
            }
            listener?.onLinkClick(widget, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            val proxy = PatchProxy.proxy(arrayOf(ds), this, patchRedirect, false, 6399, arrayOf(TextPaint::class.java), Void.TYPE)
            if (proxy.isSupport) {
                return
            }
            // The base call sets the link color and underline first, and the two lines after it
            // override both.
            super.updateDrawState(ds)
            ds.color = highColor
            ds.isUnderlineText = false
        }

    }
    fun linkifyText(text:String, @ColorInt color:Int):Spannable{
        val proxy = PatchProxy.proxy(
                arrayOf(text, color), this, patchRedirect, false, 6472, arrayOf(String::class.java, Int::class.java), Spannable::class.java)
        if(proxy.isSupport){
            return proxy.result as Spannable
        }
        val ss = SpannableString.valueOf(text)
        var linkText = text
        // With an empty scheme, each URLSpan's url stays the text it matched.
        Linkify.addLinks(ss, Pattern.compile(URL_PATTERN), "")
        ss.getSpans(0,ss.length, URLSpan::class.java)?.let {
            for(i in it.indices){
                val sp = it[i]
                // Offsets are read from ss, which is never edited. For example, with links at
                // 0..10 and 20..30, the second link is replaced at 26..36 in linkText.
                val start = ss.getSpanStart(sp)
                val end = ss.getSpanEnd(sp)
                // every earlier link already gained six appended characters
                linkText = linkText.replaceRange(start+i*6, end+i*6, "${sp.url}一个超级链接").toString()
            }
            val ssNew = SpannableString.valueOf(linkText)
            // Matching again on the new text finds the same URLs at shifted positions. The
            // appended label characters fall outside URL_PATTERN, so each match ends where its
            // label begins.
            Linkify.addLinks(ssNew, Pattern.compile(URL_PATTERN), "")
            for(sp in ssNew.getSpans(0,ssNew.length, URLSpan::class.java)){
                val start = ssNew.getSpanStart(sp)
                val end = ssNew.getSpanEnd(sp)
                ssNew.removeSpan(sp)
                // The icon image covers the URL text, so the URL itself is not drawn. The
                // clickable area is only the six label characters from end to end+6.
                ssNew.setSpan(VerticalCenterImageSpan(ContextCompat.getDrawable(DYEnvConfig.application.baseContext, R.drawable.icon_out_link)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                ssNew.setSpan(
                        HyperLinkHelper.UrlLinkSpan(
                                addHttpPrefix(sp.url), color
                        ), end, end+6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            return ssNew
        }
        return ss
    }
}
