/*
 * A process-wide switch for list clicks, off until set.
 */
package cn.dalroro.university.lib.list.utils

object ListUIUtils {

    private var enabled = false
    fun clickEnabled() = this.enabled

    fun setClickEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
