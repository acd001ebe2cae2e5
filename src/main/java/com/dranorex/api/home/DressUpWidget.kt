/*
 * Serializable widget decoration with a type, normal and selected image URLs and a list of
 * DressUpItem entries. Only show is non-null, and it stays true unless the data sets it false.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class DressUpWidget : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    var type: String? = null

    var show: Boolean = true

    /**
     * 正常态图片 url
     */
    var imageNor: String? = null

    /**
     * 选中态背景
     */
    var imageSel: String? = null
    var list: MutableList<DressUpItem>? = null
}
