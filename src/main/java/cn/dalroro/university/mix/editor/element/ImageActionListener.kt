/*
 * Callback contract by which an image element reports an action code and its adapter position to
 * its owner.
 */
package cn.dalroro.university.mix.editor.element

/**
 * @Description: 图片事件监听
 */
interface ImageActionListener {

    /**
     * 图片事件回调，action 为事件类型，position 为图片所在位置
     */
    fun onImageAction(action: Int, position: Int)

    companion object {
        /**
         * 点击事件
         */
        const val ACTION_CLICK = 0

        const val ACTION_SECOND = 1

        const val ACTION_THIRD = 2
    }
}
