/*
 * Callbacks a text element raises: it gained focus (with its position and views), backspace was
 * pressed, or its text was edited.
 */
package cn.dalroro.university.mix.editor.controller

import android.widget.EditText
import cn.dalroro.university.mix.editor.viewholder.TextElementHolder

/**
 * @Description: 编辑监听
 */
interface OnEditActionListener {
    fun onEditFocused(position: Int, editText: EditText, holder: TextElementHolder)
    fun onBackspace(position: Int, editText: EditText): Boolean
    fun onContentChanged()
}
