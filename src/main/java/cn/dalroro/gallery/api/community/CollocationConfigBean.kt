/*
 * Serializable bean carrying only a nullable string id, which stays null until a caller or
 * deserializer sets it.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class CollocationConfigBean : Serializable {
    var id: String? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
