/*
 * Shows a tip dialog about anonymous posting, at most once per stored flag. showOnce checks a
 * boolean in DYKV, shows the dialog, and sets the flag right after show, so the tip counts as
 * shown even if the user cancels it. onCreate runs initWindow, which then runs initContent to set
 * the layout and wire the OK button to the optional listener followed by dismiss.
 */
package cn.dalroro.university.publish

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYKV
import com.evmeto.tribe.module.publish.R

class PublishAnonymousDialog : AlertDialog {
    private var clickListener : View.OnClickListener? = null
    private var okButton : View? = null
    /**
     * Defaults to the AnonymousDialog style.
     */
    constructor(context: Context?) : this(context, R.style.AnonymousDialog)
    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    companion object {
        // DYKV key that records whether the tip has already been displayed.
        const val tipsShownKey = "anonymous_tips_has_show"
        @JvmField var patchRedirect: PatchRedirect? = null;

        fun showOnce(context: Context?, listener : View.OnClickListener? = null) {
            if (PatchProxy.proxy(arrayOf(context, listener), this, patchRedirect, false, 4855, arrayOf(Context::class.java, View.OnClickListener::class.java), Void.TYPE).isSupport) {
                return
            }
            val shown = DYKV.getInstance().getBoolean(tipsShownKey, false)
            if (!shown) {
                PublishAnonymousDialog(context).withClickListener(listener).show()
                DYKV.getInstance().putBoolean(tipsShownKey, true)
            }
        }

    }
    private fun initWindow() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 5236, arrayOf(), Void.TYPE).isSupport) {
            return
        }
        // Back press or a touch outside dismisses without invoking clickListener; only the OK
        // button calls it.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initContent()
    }

    private fun initContent() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 5237, arrayOf(), Void.TYPE).isSupport) {
            return
        }
        setContentView(R.layout.layout_anonymous_tips_dialog)
        okButton = findViewById(R.id.btn_ok)
        okButton?.apply{
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 4498, arrayOf(View::class.java), Void.TYPE).isSupport) {
                        return
                    }
                    // The listener is read at click time, so withClickListener can be called
                    // before or after show, and it runs before the dialog is dismissed.
                    clickListener?.onClick(v)
                    dismiss()
                }

            })

        }
    }

    /**
     * Returns the dialog itself for chaining into show(); passing null clears any earlier
     * listener.
     */
    fun withClickListener(listener : View.OnClickListener?) : AlertDialog{
        clickListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 5235, arrayOf(Bundle::class.java), Void.TYPE).isSupport) {
            return
        }
        super.onCreate(savedInstanceState)
        initWindow()
    }
}
