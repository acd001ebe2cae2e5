/*
 * Serializable set of per-category Int counts that fastjson binds from gallery_* JSON keys, all
 * defaulting to 0, plus string type codes in the companion.
 */
package com.dranorex.api.usercenter.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

@Keep
class MessageBean : Serializable {
    /*      "gallery_CLOTH_BROWSE":0,浏览量
          "gallery_AUDIT":0,系统消息
          "gallery_COMMENT":0,评论
          "gallery_RECOMMEND":0,点赞
          "gallery_FOLLOW":0 ,新增粉丝
*/
    @JSONField(name = "gallery_CLOTH_BROWSE")
    var visitCount = 0

    /**
     * 点赞
     */
    @JSONField(name = "gallery_RECOMMEND")
    var likeCount = 0

    /**
     * 评论
     */
    @JSONField(name = "gallery_COMMENT")
    var commentCount = 0

    /**
     * 新增粉丝
     */
    @JSONField(name = "gallery_FOLLOW")
    var newFansCount = 0

    /**
     * 系统消息
     */
    @JSONField(name = "gallery_AUDIT")
    var systemCount = 0

    /**
     * 系统消息
     */
    @JSONField(name = "gallery_SYSTEM")
    var systemCount2 = 0
    var chatCount = 0

    /**
     * Type codes are strings, not Ints like the counts; codes 2 and 4 are both system messages.
     */
    companion object {
        const val TYPE_LIKE_RECEIVED = "1"//点赞

        const val TYPE_SYSTEM_MESSAGE = "2"//系统消息

        const val TYPE_COMMENT_RECEIVED = "3"//评论

        const val TYPE_SYSTEM_PRIZE = "4"//系统消息：奖项

        const val TYPE_NEW_FANS = "5"//新增粉丝
    }
}
