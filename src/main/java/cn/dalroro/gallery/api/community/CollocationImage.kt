/*
 * Serializable image record linking an image URL and a status to cloth and image ids, plus the
 * list of CollocationImageTag entries for that image.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class CollocationImage : Serializable {

    var id: Int? = null
    var clothId: Int? = null
    var imgUrl: String? = null
    var status: String? = null
    var clothImageTagList: List<CollocationImageTag>? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
