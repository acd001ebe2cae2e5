/*
 * Holds a nickname with its optional audit record and times string.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

@Keep
class NicknameBean {
    var nickname: String? = null
    var nicknameAudit: NicknameAuditBean? = null
    var nicknameTimes: String? = null
}
