/*
 * Serializable wrapper holding one nullable key string; DressUpTemplateItem.items is a list of
 * these.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class DressUpKeyItem : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    var key: String? = null
}
