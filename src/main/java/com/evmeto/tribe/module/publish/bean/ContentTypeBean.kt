/*
 * Holds a serializable content entry's mixType and value as strings, both starting empty, plus
 * string codes for text, image and video. Each setter first calls PatchProxy.proxy and stores the
 * new value only when the result's isSupport is false.
 */
package com.evmeto.tribe.module.publish.bean

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

import java.io.Serializable

class ContentTypeBean : Serializable {
    var mixType: String = ""
        set(value) {
            // When isSupport is true the assignment is skipped, and the field keeps its previous
            // value, which is the empty string if it was never set.
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this@ContentTypeBean,
                    `patch$Redirect`,
                    false,
                    4936,
                    arrayOf(String::class.java),
                    Void.TYPE
                ).isSupport
            ) {
                return
            }
            field = value
        }

    var value: String = ""
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this@ContentTypeBean,
                    `patch$Redirect`,
                    false,
                    4937,
                    arrayOf(String::class.java),
                    Void.TYPE
                ).isSupport
            ) {
                return
            }
            field = value
        }

    companion object {

        const val TYPE_TEXT = "1"
        const val TYPE_IMAGE = "2"
        const val TYPE_VIDEO = "3"

        /**
         * Null by default; passed to each PatchProxy.proxy call in this class.
         */
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

}
