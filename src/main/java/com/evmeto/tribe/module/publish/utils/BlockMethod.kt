/*
 * Makes the delete key remove the whole category block in one step. Other keys and key-up events
 * are passed on untouched.
 */
package com.evmeto.tribe.module.publish.utils

import android.view.KeyEvent
import android.widget.EditText

/**
 * Deleting into the category block removes the whole block, not one character of it.
 */
object BlockMethod {

    fun bind(editText: EditText) {
        editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_DEL || event.action != KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener false
            }
            val text = editText.text ?: return@setOnKeyListener false
            val block = BlockStyleUtils.getBlock(editText) ?: return@setOnKeyListener false
            val selection = editText.selectionStart
            // Only a single cursor inside the range (start, end] counts. For block "#art " at
            // 0..5, a cursor at 1 to 5 removes it, while a cursor at 0 or a range selection
            // deletes normally.
            if (selection == editText.selectionEnd && selection > text.getSpanStart(block) && selection <= text.getSpanEnd(block)) {
                BlockStyleUtils.removeBlock(editText)
                true
            } else {
                false
            }
        }
    }
}
