/*
 * Pairs a nullable integer type with a DetailInfoBean. Unlike most beans here, it is not
 * Serializable.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect

@Keep
class ReportDetailBean {
    var type: Int? = null
    var content: DetailInfoBean? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
