/*
 * Serializable description of one video item. Every field is a nullable string except streamInfo,
 * which nests a StreamInfoBean. Duration and viewNum are strings, so any arithmetic on them needs
 * parsing first.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class DetailVideoInfoBean : Serializable {
    var duration: String? = null
    var contentId: String? = null
    var cover: String? = null
    var content: String? = null
    var title: String? = null
    var fid: String? = null
    var streamInfo: StreamInfoBean? = null
    var showType: String? = null
    var viewNum: String? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
