/*
 * Serializable dress-up configuration with a version, a defaultStyle name, one DressUpTemplate and
 * a widget list. @Keep preserves its names through code shrinking so reflective parsers can still
 * find them.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class DressUpConfig : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    var version: String? = null
    var defaultStyle: String? = null
    var template: DressUpTemplate? = null

    /**
     * 所有装饰列表
     */
    var widgets: MutableList<DressUpWidget>? = null
}
