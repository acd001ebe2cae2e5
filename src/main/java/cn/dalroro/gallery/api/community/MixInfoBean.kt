/*
 * Serializable mixed-content item with a title, a cover and an ordered list of ContentTypeBean
 * pieces.
 */
package cn.dalroro.gallery.api.community

import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

class MixInfoBean : Serializable {

    var title: String? = null
    var cover: String? = null
    var content: List<ContentTypeBean>? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
