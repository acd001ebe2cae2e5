/*
 * Holds nullable big, middle and small avatar strings and an icon.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

@Keep
class AvatarBean {
    var bigAvatar: String? = null
    var icon: String? = null
    var middleAvatar: String? = null
    var smallAvatar: String? = null
}
