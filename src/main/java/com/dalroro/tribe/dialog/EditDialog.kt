/*
 * Shows a modal dialog with one text field and two buttons, and hands the trimmed text or a cancel
 * to a caller-set EventCallBack. The layout and views are bound in init, so the setters can be
 * used right after construction, before show(). onCreate then wires both buttons to one shared
 * listener and sizes the window to the screen's orientation. show() raises the soft keyboard a
 * short time after the dialog appears.
 */
package com.dalroro.tribe.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalroro.tribe.WindowUtils
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.LibCommonMaterial.R

class EditDialog(context: Context) : Dialog(context, R.style.alert_dialog) {
    private var editText: EditText? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    private var eventCallBack: EventCallBack? = null

    private fun initView() {
        window?.setContentView(R.layout.layout_edit_dialog)
        positiveButton = window?.findViewById(R.id.positive_btn)
        negativeButton = window?.findViewById(R.id.negative_btn)
        editText = window?.findViewById(R.id.idle_price_edit)
        // Replaces any filters from the layout with the single SpaceInputFilter; if the edit view
        // is missing, initView stops here.
        applyInputSpaceFilter(editText ?: return)
    }

    fun setHint(hint: String?) {
        editText?.hint = hint
    }

    /**
     * Appends a LengthFilter to the filters already on the field, so the line-break filter from
     * initView stays in force; zero or negative lengths are ignored, and each call adds one more
     * filter.
     */
    fun setMaxLength(maxLength: Int) {
        if (maxLength > 0) {
            var mFilters :MutableList<InputFilter> = mutableListOf<InputFilter>()
            val  oldFilters = if(editText?.filters != null) {
                editText?.filters?.toList()
            } else{
                null
            }
            if(oldFilters != null) {
                mFilters = editText?.filters?.toList()!!.toMutableList()
            }
            mFilters?.add(InputFilter.LengthFilter(maxLength))
            editText?.filters = (mFilters ?: emptyList<InputFilter>()).toTypedArray()
        }
    }

    fun applyInputSpaceFilter(editText: EditText) {
        editText.filters = arrayOf(SpaceInputFilter)
    }

    fun setEventCallBack(callBack: EventCallBack?) {
        this.eventCallBack = callBack
    }

    /**
     * Null or empty values leave the current text untouched; otherwise the cursor is placed at the
     * end of the new text.
     */
    fun setText(value: String?) {
        if (value != null && value.isNotEmpty()) {
            editText?.setText(value)
            editText?.setSelection(editText?.text?.length ?: 0)
        }
    }

    fun setNegativeText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton?.text = text
        }
    }

    fun setPositiveText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            positiveButton?.text = text
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clickListener = OnClickListener()
        positiveButton?.setOnClickListener(clickListener)
        negativeButton?.setOnClickListener(clickListener)

        // Portrait screens get the screen width minus 90 dp; landscape or square screens get half
        // the width, e.g. 1920 px wide gives 960 px.
        val windowWidth = if (WindowUtils.getScreenWidth(context) < WindowUtils.getScreenHeight(context)) {
            WindowUtils.getScreenWidth(context) - DYDensityUtils.dip2px(90f)
        } else {
            WindowUtils.getScreenWidth(context) / 2
        }
        // Height wraps the layout content.
        window!!.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun show() {
        super.show()
        // The keyboard request is posted 70 ms after show() so it runs once the dialog's window
        // has been shown.
        editText?.postDelayed(object :Runnable{
            override fun run() {
                DYKeyboardUtils.showSoftInput(context, editText)
            }

        },70)
    }

    inner class OnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.positive_btn -> {
                    val editText = editText
                    // The trimmed text is what onConfirm receives; blank input shows a toast and
                    // keeps the dialog open without calling the callback.
                    val value = editText?.text.toString().trim()
                    if (TextUtils.isEmpty(value.trim())) {
                        ToastUtils.showToast("请输入内容")
                        return
                    }
                    // On both buttons the dialog is dismissed before the callback runs.
                    dismiss()
                    eventCallBack?.onConfirm(value)
                }
                R.id.negative_btn -> {
                    dismiss()
                    eventCallBack?.onCancel()
                }
                else -> {

                }
            }
        }
    }

    /**
     * Callers get one of these per button press that closes the dialog; onConfirm receives only
     * non-blank trimmed text.
     */
    interface EventCallBack {
        fun onCancel()
        fun onConfirm(value: String?)
    }

    init {
        initView()
    }
}
