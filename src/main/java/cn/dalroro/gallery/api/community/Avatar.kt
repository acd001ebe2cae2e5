package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

/**
 * Serializable because UpDownInfoBean, itself Serializable, holds a list of these.
 */
@Keep
class Avatar : Serializable {
    var avatar: String? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
