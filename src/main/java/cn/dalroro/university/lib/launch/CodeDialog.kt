/*
 * Shows a modal dialog with a text field and confirm and cancel buttons, and reports the result
 * through an EventCallBack set by the caller. The init block looks up the views, and onCreate
 * attaches the listeners and sets the width. One inner listener handles both buttons by view id.
 * Pressing confirm with empty text shows a toast and keeps the dialog open; otherwise the dialog
 * closes before the callback runs.
 */
package cn.dalroro.university.lib.launch

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import cn.dalroro.university.sdk.launch.R

import com.dalroro.tribe.WindowUtils
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.ToastUtils

class CodeDialog(context: Context) : Dialog(context, R.style.alert_dialog) {

    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    private var priceEdit: EditText? = null
    /**
     * Optional. When it is null, both buttons still dismiss the dialog, but no one is told about
     * the result.
     */
    private var callBack: EventCallBack? = null

    init {
        initViews()
    }

    /**
     * Runs from init, before onCreate, so the button and field references already exist when
     * onCreate attaches the listeners.
     */
    private fun initViews() {
        val window = window
        window?.setContentView(R.layout.idle_edit_price_dialog)
        positiveButton = window?.findViewById<TextView>(R.id.positive_btn)
        negativeButton = window?.findViewById<TextView>(R.id.negative_btn)
        priceEdit = window?.findViewById<EditText>(R.id.idle_price_edit)
    }

    fun setEventCallBack(callBack: EventCallBack?) {
        this.callBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val onClickListener = OnClickListener()
        positiveButton?.setOnClickListener(onClickListener)
        negativeButton?.setOnClickListener(onClickListener)
        val width: Int
        // In portrait (width below height), the width is the screen width minus 90dp converted by
        // dip2px. In landscape or square, it is half the screen width, so a 1920 wide landscape
        // screen gives 960.
        if (WindowUtils.getScreenWidth(context) < WindowUtils.getScreenHeight(context)) {
            width = WindowUtils.getScreenWidth(context) - DYDensityUtils.dip2px(90f)
        } else {
            width = WindowUtils.getScreenWidth(context) / 2
        }
        // Only the width is fixed; the height wraps the layout content.
        window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    interface EventCallBack {
        fun onConfirm(confirmedCode:String?)
        fun onCancel()
    }

    inner class OnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.positive_btn -> {
                    val confirmedCode = priceEdit?.text.toString()
                    if (TextUtils.isEmpty(confirmedCode)) { //判断输入框是否为空
                        ToastUtils.showToast("请输入邀请码")
                        return
                    }
                    // The dialog is dismissed before onConfirm runs, so the callback sees a closed
                    // dialog.
                    dismiss()
                    //确定按钮触发
                    callBack?.onConfirm(confirmedCode)

                }
                R.id.negative_btn -> {
                    dismiss()
                    // As on confirm, the dialog closes first and then the callback is notified.
                    callBack?.onCancel()
                }
            }
        }
    }
}
