/*
 * Binds one text row of the editor to its content bean and forwards the row's events to listener.
 * onBind fills editText and then installs three listeners. A focus listener reports focus, a
 * TextWatcher writes every edit back into content.value, and a key listener handles backspace;
 * each reports the current adapterPosition. The watcher from the previous bind is kept in
 * textWatcher so it can be removed before the new text is set. Every callback first defers to
 * PatchProxy and returns early when isSupport is set.
 */
package cn.dalroro.university.mix.editor.viewholder

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.university.mix.editor.controller.OnEditActionListener
import cn.dalroro.university.publish.bean.UploadContentTypeBean
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.tribe.module.publish.R

/**
 * @Description: 编辑器文本元素
 */
class TextElementHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val editText: EditText
    var listener: OnEditActionListener? = null
    /**
     * Watcher of the current bind; it holds that bind's content bean.
     */
    private var textWatcher: TextWatcher? = null
    fun onBind(content: UploadContentTypeBean, itemCount: Int, hintText: String) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(content, itemCount, hintText), this, patchRedirect, false, 4497, arrayOf<Class<*>?>(UploadContentTypeBean::class.java, Int::class.javaPrimitiveType, String::class.java), Void.TYPE)
        if (proxy.isSupport) {
            return
        }
        // Removing it first stops setText below from writing the new text into the previously
        // bound bean and from calling onContentChanged.
        textWatcher?.let { editText.removeTextChangedListener(it) }
        editText.setText(content.value)
        // Replaces any earlier focus listener, so only this bind's listener is active.
        editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            var patchRedirect: PatchRedirect? = null

            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (PatchProxy.proxy(arrayOf<Any?>(v, (if (hasFocus) 1 else 0).toByte()), this, patchRedirect, false, 4728, arrayOf<Class<*>?>(View::class.java, Boolean::class.javaPrimitiveType), Void.TYPE).isSupport) {
                    return
                }
                if (hasFocus && v == editText) {
                    if (listener != null) {
                        listener!!.onEditFocused(adapterPosition, editText, this@TextElementHolder)
                    }
                }
            }
        }
        // Only the first row can show the hint. When it is the only row and is empty, it also
        // takes focus and opens the keyboard after 50ms.
        if (adapterPosition == 0) {
            if (TextUtils.isEmpty(content.value) && itemCount == 1) {
                editText.hint = hintText
                editText.postDelayed(object : Runnable {
                    var patchRedirect: PatchRedirect? = null

                    override fun run() {
                        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 4704, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
                            return
                        }
                        editText.requestFocus()
                        DYKeyboardUtils.showSoftInput(editText)
                    }
                }, 50)
            } else {
                // Clears any hint left by an earlier bind of this reused view.
                editText.hint = ""
            }
        }
        textWatcher = object : TextWatcher {
            var patchRedirect: PatchRedirect? = null

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (PatchProxy.proxy(arrayOf<Any?>(s), this, patchRedirect, false, 4518, arrayOf<Class<*>?>(Editable::class.java), Void.TYPE).isSupport) {
                    return
                }
                content.value = s.toString()
                if (listener != null) {
                    listener!!.onContentChanged()
                }
            }
        }
        // Added after setText, so the initial text never reaches content.value or the listener.
        editText.addTextChangedListener(textWatcher)
        editText.setOnKeyListener(object : View.OnKeyListener {
            var patchRedirect: PatchRedirect? = null

            override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
                val proxy = PatchProxy.proxy(arrayOf<Any>(view, keyCode, keyEvent), this, patchRedirect, false, 4842,
                        arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType, KeyEvent::class.java), Boolean::class.javaPrimitiveType)
                if (proxy.isSupport) {
                    return proxy.result as Boolean
                }
                //监听退格键
                if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && view == editText) {
                    return listener!!.onBackspace(adapterPosition, editText)
                }
                return false
            }
        })
    }

    init {
        // Looked up once per holder and reused across binds.
        editText = itemView.findViewById(R.id.et_input)
    }

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
