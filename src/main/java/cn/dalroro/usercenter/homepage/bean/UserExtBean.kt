/*
 * A plain holder whose properties all start null. descLabel is a MutableList that can be edited in
 * place, while medals is a read-only List. @Keep holds the property names through shrinking.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

/**
 * Extended profile of a user (GET /v1/userextend/query): sizes as strings ("0" or empty when not
 * given), body image, avatar image for stickers, style tags and medals.
 */
@Keep
class UserExtBean {
    var horoscope: String? = null
    var height: String? = null
    var weight: String? = null
    var bust: String? = null
    var waistline: String? = null
    var hipline: String? = null
    var imageBody: String? = null
    var imageAvatar: String? = null
    var descLabel: MutableList<String>? = null
    var medals: List<MedalBean>? = null
}
