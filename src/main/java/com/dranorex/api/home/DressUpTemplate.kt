/*
 * Serializable template holding normal and selected image URLs and a list of DressUpTemplateItem
 * entries. Every field stays null until it is assigned.
 */
package com.dranorex.api.home

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import java.io.Serializable

@Keep
class DressUpTemplate : Serializable {
    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

    /**
     * 正常态图片 url
     */
    var imageNor: String? = null

    /**
     * 选中态背景
     */
    var imageSel: String? = null
    var list: MutableList<DressUpTemplateItem>? = null
}
