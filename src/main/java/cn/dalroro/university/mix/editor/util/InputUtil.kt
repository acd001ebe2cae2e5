/*
 * Maps an EditText's selection offsets to lines of its text Layout, and lines back to character
 * offsets. Each method first calls PatchProxy with its own id. If the returned object reports
 * isSupport, its result is returned instead of running the body. getCursorLine and
 * getLineEndOffset both use -1 for "no line", so a -1 from the first passes through the second
 * unchanged.
 */
package cn.dalroro.university.mix.editor.util

import android.text.Selection
import android.widget.EditText
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

object InputUtil {
    /**
     * Passed to every PatchProxy.proxy call in this object and not assigned anywhere in it.
     */
    @JvmField
    var patchRedirect: PatchRedirect? = null

    /**
     * 获取文本光标所在行下标
     */
    fun getCursorLine(editText: EditText): Int {
        val patch = PatchProxy.proxy(arrayOf<Any>(editText), this, patchRedirect, false, 5071,
                arrayOf<Class<*>?>(EditText::class.java), Int::class.javaPrimitiveType)
        if (patch.isSupport) {
            return patch.result as Int
        }
        val start = Selection.getSelectionStart(editText.text)
        val layout = editText.layout
        // Layout is null before the view is first laid out, and the selection start is -1 when the
        // text has no selection; either case gives -1.
        return if (layout != null && start != -1) layout.getLineForOffset(start) else -1
    }

    /*
     * 获取选取起止位置所在的行下标
     */
    fun getSelectionLines(editText: EditText): IntArray {
        val patch = PatchProxy.proxy(arrayOf<Any>(editText), this, patchRedirect, false, 5072,
                arrayOf<Class<*>?>(EditText::class.java), IntArray::class.java)
        if (patch.isSupport) {
            return patch.result as IntArray
        }
        val editable = editText.text
        val start = Selection.getSelectionStart(editable)
        val end = Selection.getSelectionEnd(editable)
        val layout = editText.layout
        // Entries stay 0 when layout is null or an offset is -1, so a 0 here can also mean that no
        // line was found.
        val lines = IntArray(2)
        if (layout != null && start != -1) {
            lines[0] = layout.getLineForOffset(start)
        }
        if (layout != null && end != -1) {
            lines[1] = layout.getLineForOffset(end)
        }
        return lines
    }

    /**
     * 从指定行向前查找换行符，返回对应的文本下标，如本行为首行，则返回0
     */
    fun findPreviousLineStart(editText: EditText, line: Int): Int {
        val patch = PatchProxy.proxy(arrayOf<Any>(editText, line), this, patchRedirect, false, 5073,
                arrayOf<Class<*>?>(EditText::class.java, Int::class.javaPrimitiveType), Int::class.javaPrimitiveType)
        if (patch.isSupport) {
            return patch.result as Int
        }
        val layout = editText.layout
        var lineStart = 0
        var line = line
        if (line > 0) {
            // Layout is read here without a null check, so callers must pass a laid-out EditText
            // whenever line > 0.
            lineStart = layout.getLineStart(line)
            /**
             * 从该行的开始光标位置向前遍历，找到换行符时，返回该位置
             */
            if (lineStart > 0) {
                val inputText = editText.text.toString()
                var c = inputText[lineStart - 1]
                while (c != '\n') {
                    if (line > 0) {
                        lineStart = layout.getLineStart(--line)
                        if (lineStart > 1) {
                            // A newline found inside the loop is returned as the offset of the
                            // character after it, as on the hard-break path.
                            c = inputText[lineStart - 1]
                        } else {
                            // A line start of 0 or 1 ends the walk and is returned without
                            // checking for a newline.
                            return lineStart
                        }
                    }
                }
            }
        }
        return lineStart
    }

    /*
     * 获取当前行的结束偏移
     */
    fun getLineEndOffset(editText: EditText, line: Int): Int {
        val patch = PatchProxy.proxy(arrayOf<Any>(editText, line), this, patchRedirect, false, 5074,
                arrayOf<Class<*>?>(EditText::class.java, Int::class.javaPrimitiveType), Int::class.javaPrimitiveType)
        if (patch.isSupport) {
            return patch.result as Int
        }
        val layout = editText.layout
        // Layout.getLineEnd gives the offset just past the line's last character, including a
        // trailing newline if there is one.
        return if (-1 != line && layout != null) {
            layout.getLineEnd(line)
        } else -1
    }
}
