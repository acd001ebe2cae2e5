/*
 * Rewrites the text so it shows as a vertical column, with each character on its own line and at
 * most six lines, and fades the view in whenever it becomes visible. Each constructor builds the
 * same 500 ms alpha animation and installs the text watcher, so the rewriting applies however the
 * view is created. Each method first calls PatchProxy.proxy and runs its own body only when the
 * result's isSupport is false.
 */
package com.dranorex.module.gallery.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.appcompat.widget.AppCompatTextView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.orhanobut.logger.MasterLog

class TitleEditText : AppCompatTextView {

    /**
     * Fades from 0.1 to full alpha. It is created in every constructor, then started or cancelled
     * by onVisibilityChanged.
     */
    private var fadeAnimation: AlphaAnimation? = null

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    private var cachedText: String? = null

    constructor(context: Context) : super(context) {

        fadeAnimation = AlphaAnimation(0.1f, 1.0f)
        fadeAnimation?.duration = 500L
        setListener()

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        fadeAnimation = AlphaAnimation(0.1f, 1.0f)
        fadeAnimation?.duration = 500L
        setListener()

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
            attrs, defStyleAttr) {

        fadeAnimation = AlphaAnimation(0.1f, 1.0f)
        fadeAnimation?.duration = 500L
        setListener()

    }

    private fun setListener() {

        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 449, arrayOf<Class<*>>(),
                        Void.TYPE).isSupport) {
        } else {


            this.addTextChangedListener(object : TextWatcher {
                var redirect: PatchRedirect? = null

                override fun afterTextChanged(s: Editable?) {

                    if (PatchProxy.proxy(arrayOf<Any?>(s), this, redirect, false, 406,
                                    arrayOf<Class<*>>(Editable::class.java), Void.TYPE).isSupport) {
                    } else {

                        MasterLog.d("jdoe afterTextChanged ", "s = ${s}")
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                        after: Int) {

                    if (PatchProxy.proxy(arrayOf<Any?>(s, start, count, after), this, redirect,
                                    false, 404, arrayOf<Class<*>>(CharSequence::class.java,
                                    Int::class.java, Int::class.java, Int::class.java),
                                    Void.TYPE).isSupport) {
                    } else {

                        MasterLog.d("jdoe beforeTextChanged ",
                                "s = ${s}, start = ${start} , count = ${count}, after = ${after}")
                        cachedText = s.toString()

                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                        count: Int) {

                    if (PatchProxy.proxy(arrayOf<Any?>(s, start, before, count), this, redirect,
                                    false, 405, arrayOf<Class<*>>(CharSequence::class.java,
                                    Int::class.java, Int::class.java, Int::class.java),
                                    Void.TYPE).isSupport) {
                    } else {
                        MasterLog.d("jdoe onTextChanged ",
                                "s = ${s}, start = ${start} , before = ${before}, count = ${count}")

                        // Replacing the empty string puts a space before every character and one
                        // at the end, so "abc" becomes " a b c ". The trim below then leaves "a b
                        // c" for the split.
                        var spacedText = s.toString().replace("", " ")
                        spacedText = spacedText.trim()
                        MasterLog.d("jdoe", "str = ${spacedText}")

                        if (!TextUtils.isEmpty(spacedText) && !spacedText.startsWith("\n")) {
                            val array = spacedText.split(" ")
                            var i = 0
                            var columnText = ""
                            for (item in array) {
                                // Newlines from an earlier rewrite come back as their own items.
                                // Skipping them keeps them from counting toward the limit or
                                // doubling up. For example, "a\nb\n" trims and splits to a, \n, b
                                // and is rebuilt as "a\nb\n".
                                if (item == "\n") {
                                    continue
                                }
                                ++i
                                columnText = "${columnText}${item}\n"
                                // Stops after six kept items, so the seventh character and any
                                // after it are dropped.
                                if (i >= 6) {
                                    break
                                }
                            }
                            MasterLog.d("jdoe", "str1 = ${columnText}")
                            // The watcher is detached around setText because setText would
                            // otherwise call onTextChanged again and rewrite its own output
                            // recursively.
                            this@TitleEditText.removeTextChangedListener(this)
                            this@TitleEditText.setText(columnText)
                            this@TitleEditText.addTextChangedListener(this)
                        }
                    }
                }
            })
            // Returning false leaves every key event to the view's default handling.
            this.setOnKeyListener { _, _, _ -> false }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, patchRedirect, false,
                        448, arrayOf<Class<*>>(View::class.java, Int::class.java),
                        Void.TYPE).isSupport) {
        } else {
            super.onVisibilityChanged(changedView, visibility)

            // Runs for changes to this view or to an ancestor. Each change to VISIBLE restarts the
            // fade from 0.1 alpha, and any other value cancels the animation and removes it from
            // the view.
            if (visibility == View.VISIBLE) {
                this.startAnimation(this.fadeAnimation)
            } else {
                this.fadeAnimation?.cancel()
                this.clearAnimation()
            }
        }
    }
}
