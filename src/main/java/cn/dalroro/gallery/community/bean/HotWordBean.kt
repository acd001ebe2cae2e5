/*
 * Serializable wrapper handed to showHotWords; hotWords stays null until set, which is not the
 * same as an empty list.
 */
package cn.dalroro.gallery.community.bean

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class HotWordBean : Serializable {

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    var hotWords: List<HotWordItemBean>? = null
}
