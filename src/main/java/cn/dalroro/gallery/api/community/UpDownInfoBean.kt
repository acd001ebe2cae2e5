/*
 * Serializable like-state snapshot holding a status string, a count string and a list of Avatar
 * entries.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class UpDownInfoBean : Serializable {

    /**
     * fastjson reads and writes this property under the JSON key isUpDown, so renaming the Kotlin
     * property does not change the JSON field.
     */
    @JSONField(name = "isUpDown")
    var upDownStatus: String? = null
    var num: String? = null
    var upperList: List<Avatar>? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
