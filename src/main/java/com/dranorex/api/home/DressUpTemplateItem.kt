/*
 * Serializable template entry with style, name, story and url strings plus a list of
 * DressUpKeyItem keys. Every field is nullable; DressUpTemplate holds these entries in its list.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class DressUpTemplateItem : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    var style: String? = null
    var name: String? = null
    var story: String? = null
    var items: MutableList<DressUpKeyItem>? = null
    var url: String? = null
}
