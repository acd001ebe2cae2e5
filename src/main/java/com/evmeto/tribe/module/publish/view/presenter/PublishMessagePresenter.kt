/*
 * Presenter for a message edit field. Apart from setting up URL insertion, it forwards each call
 * to the view. When constructed, it registers with the view. If the view's activity is a
 * FragmentActivity, it also observes that activity's InsertUrlLiveDataViewModel, so every string
 * emitted there is inserted at the cursor. That observer follows the activity's lifecycle.
 */
package com.evmeto.tribe.module.publish.view.presenter

import android.text.TextUtils
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evmeto.tribe.module.publish.view.InsertUrlLiveDataViewModel
import com.evmeto.tribe.module.publish.view.mvp.PublishMessageContract

class PublishMessagePresenter(val view: PublishMessageContract.IView) : PublishMessageContract.IPresenter {

    init {
        view.setPresenter(this)
        val activity = view.getActivity()
        // Without a FragmentActivity, no observer is registered and nothing gets inserted.
        if(activity is FragmentActivity) {
            ViewModelProviders.of(activity).get(InsertUrlLiveDataViewModel::class.java).urlEvent
                    .observe(activity, object : Observer<Any> {
                        override fun onChanged(t: Any?) {
                            insertText(t as String)
                        }

                        // 在光标处插入文本，并把光标移到插入内容之后
                        private fun insertText(result:String) {
                            // Any exception raised during insertion is caught and ignored.
                            try{
                                val editText = getEditTextView()
                                val start = editText.selectionStart
                                editText.text?.insert(start,result)
                                // Example: with the cursor at 5, inserting "abc" leaves the cursor
                                // collapsed at 8.
                                editText.setSelection(start+result.length,start+result.length)
                            }catch (e:Exception){}
                        }
                    })
        }
    }

    override fun setInitialText(text: String) {
        // Empty text leaves the view untouched.
        if (TextUtils.isEmpty(text))
            return
        view.setInitialText(text)
    }

    override fun getEditTextView(): EditText {
        return view.getEditTextView()
    }

    /**
     * Reads the current text back from the view.
     */
    override fun getMessage(): String {
        return view.getEditText()
    }

    override fun setMessage(content: String) {
    }

    override fun onDestroy() {
        view.onDestroy()
    }

    override fun requestFocus() {
        view.requestFocus()
    }

    override fun setHintText(text: String) {
        view.setHintText(text)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(left,top,right,bottom)
    }

    override fun setText(content: String) {
        view.setText(content)
    }
}
