/*
 * @Keep keeps the class and its tags property from being renamed or removed by shrinking.
 */
package cn.dalroro.module.push

import androidx.annotation.Keep

@Keep
class PushTagBean {
    /**
     * 逗号分隔的标签
     */
    var tags: String? = null
}
