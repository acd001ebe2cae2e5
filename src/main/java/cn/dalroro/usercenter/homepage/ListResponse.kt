/*
 * Holds a count and a nullable list of DetailInfoBean entries.
 */
package cn.dalroro.usercenter.homepage

import androidx.annotation.Keep

import cn.dalroro.gallery.api.community.DetailInfoBean

@Keep
class ListResponse {
    var count: Long = 0
    var list: List<DetailInfoBean>? = null
}
