/*
 * Response body of the like request, carrying the updated count as a nullable string in num.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect

@Keep
class LikeResultBean {
    var num: String? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
