/*
 * A tag label that supplies its text and the colour to draw it in.
 */
package cn.dalroro.university.lib.list.business

interface TextTag {
    /**
     * 文案文本
     */
    fun getText(): String

    /**
     * 文本颜色
     */
    fun getTextColor(): Int
}
