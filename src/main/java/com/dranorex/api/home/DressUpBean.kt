/*
 * Serializable home dress-up record holding an id, a type, a DressUpConfig and a list of
 * DressUpItem entries. Every field is nullable and starts as null.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

/**
 * 首页装扮基本信息
 *
 */
@Keep
class DressUpBean : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    var id: String? = null
    var config: DressUpConfig? = null
    var type: String? = null
    var items: MutableList<DressUpItem>? = null
}
