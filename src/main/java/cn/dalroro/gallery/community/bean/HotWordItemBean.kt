/*
 * One hot word entry: display name, type, icon, a jump target and the target id yid, each a
 * nullable String that is null until set.
 */
package cn.dalroro.gallery.community.bean

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class HotWordItemBean : Serializable {

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * 目标id
     */
    var yid: String? = null

    var name: String? = null

    var type: String? = null

    var icon: String? = null

    var jumpTarget: String? = null
}
