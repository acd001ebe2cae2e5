/*
 * Single callback for telling an owner that the editor content has changed.
 */
package cn.dalroro.university.mix.editor.controller

interface OnContentChangeListener {
    fun onContentChanged()
}
