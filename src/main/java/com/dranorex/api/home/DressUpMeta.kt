/*
 * Serializable pair of nullable subType and url strings; DressUpItem keeps a list of these as
 * metas.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class DressUpMeta : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    var subType: String? = null
    var url: String? = null
}
