/*
 * Serializable dress-up entry with type, key and des strings plus a list of DressUpMeta records.
 * All fields are nullable, so readers must null-check metas.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

/**
 * 装扮具体信息
 */
@Keep
class DressUpItem : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    var type: String? = null
    var key: String? = null
    var des: String? = null
    var metas: MutableList<DressUpMeta>? = null
}
