/*
 * Holds a user's homepage profile mapped by fastjson: counts, avatar, school and location strings,
 * flags, and four ListResponse sections for idle, uped, favorite and published items.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

import cn.dalroro.usercenter.homepage.ListResponse

import com.alibaba.fastjson.annotation.JSONField

@Keep
class HomePageInfo {
    var uid: String? = null
    var fansNum: Long = 0
    var followNum: Long = 0
    /**
     * Read from the JSON key isAgent; identify and verifiedAuthor below are renamed the same way.
     */
    @JSONField(name = "isAgent")
    var agent = false
    var avatar: String? = null
    var originAvatar: String? = null
    var clothPressIdList: List<String>? = null
    var idleInfo: ListResponse? = null
    var upedInfo: ListResponse? = null
    var favoriteInfo: ListResponse? = null
    var publishedInfo: ListResponse? = null
    var nickname: String? = null
    var sex: Int? = 0
    var enterYear: String? = null
    var grade: String? = null
    var major: String? = null
    var province: String? = null
    var city: String? = null
    var birth: String? = null
    var qualifications: String? = null
    var identifyDesc: String? = null
    var hotCount: String? = null
    var upedCount: String? = null
    @JSONField(name = "isIdentify")
    var identify = false
    @JSONField(name = "isVerifiedAuthor")
    var verifiedAuthor = false
    /**
     * Defaults to 1 when the JSON omits it.
     */
    var likePrivacyStatus: Int = 1
    var isOwner: Boolean? = false
    var followStatus: String? = null

    /**
     * Nullable, and starts at -1 unless the JSON sets it.
     */
    var verifiedAuthorType: Int? = -1
}
