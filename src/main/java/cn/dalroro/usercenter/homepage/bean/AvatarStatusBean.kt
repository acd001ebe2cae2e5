/*
 * Pairs an optional AvatarBean with status and update-time strings.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

@Keep
class AvatarStatusBean {
    var avatar: AvatarBean? = null
    var status: String? = null
    var updateTime: String? = null
}
