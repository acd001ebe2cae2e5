/*
 * Holds a nickname audit record: before and after values, reason and status.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

@Keep
class NicknameAuditBean {
    var after: String? = null
    var before: String? = null
    var reason: String? = null
    var status: String? = null
}
