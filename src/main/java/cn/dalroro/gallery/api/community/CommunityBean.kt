/*
 * Serializable container for three independent lists, of WardrobeBean, CollocationBean and
 * DetailInfoBean entries. Each list is null until set, not empty.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class CommunityBean : Serializable {
    var clothPressList: List<WardrobeBean>? = null
    var clothList: List<CollocationBean>? = null
    var contentList: List<DetailInfoBean>? = null

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
