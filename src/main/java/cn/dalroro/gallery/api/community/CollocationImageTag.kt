/*
 * Serializable tag record: its own id, a clothImageId, a position kept as free text, an image URL
 * and a description, all nullable.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class CollocationImageTag : Serializable {

    var id: Int? = null
    var clothImageId: Int? = null
    var position: String? = null
    var imgUrl: String? = null
    var description: String? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
