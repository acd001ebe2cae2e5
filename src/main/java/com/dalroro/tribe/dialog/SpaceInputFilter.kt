package com.dalroro.tribe.dialog

import android.text.InputFilter
import android.text.Spanned

/**
 * Blocks input that consists of a single line break.
 */
object SpaceInputFilter: InputFilter {
    /**
     * Returning empty drops the insertion and null accepts it. Pasted text containing newlines
     * still passes.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
    if (source.toString().contentEquals("\n")) {
        return ""
    } else {
        return null
    }
    }
}
