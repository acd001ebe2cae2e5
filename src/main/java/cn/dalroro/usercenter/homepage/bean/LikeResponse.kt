/*
 * Holds a count and a nullable list of CollocationBean entries.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

import cn.dalroro.gallery.api.community.CollocationBean

@Keep
class LikeResponse {
    var count: Long = 0
    var list: List<CollocationBean>? = null
}
