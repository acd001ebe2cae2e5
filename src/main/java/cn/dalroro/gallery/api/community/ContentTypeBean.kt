/*
 * Serializable piece of mixed content that pairs a type tag with its value. Both setters ask
 * PatchProxy first and skip the assignment when its result reports isSupport, so a write can leave
 * the old value in place.
 */
package cn.dalroro.gallery.api.community

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import java.io.Serializable

class ContentTypeBean : Serializable {

    /**
     * Starts as an empty string and is never null. Its value is not checked against the companion
     * constants.
     */
    var mixType: String = ""
        set(mixType) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(mixType),
                    this,
                    `patch$Redirect`,
                    false,
                    3621,
                    arrayOf<Class<*>>(String::class.java),
                    Void.TYPE
                ).isSupport
            ) {
                return
            }
            field = mixType
        }
    var value: String = ""
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(value),
                    this,
                    `patch$Redirect`,
                    false,
                    3622,
                    arrayOf<Class<*>>(String::class.java),
                    Void.TYPE
                ).isSupport
            ) {
                return
            }
            field = value
        }

    /**
     * String type tags for text, image and video. Nothing in this class compares mixType with
     * them.
     */
    companion object {
        const val TYPE_TEXT = "1"
        const val TYPE_IMAGE = "2"
        const val TYPE_VIDEO = "3"

        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }
}
