/*
 * Holds one recommended image entry for CommunityRecommendImageAdapter. image is the URL that gets
 * sized and loaded, contentId opens the detail page, and uid, contentType, recDotType and
 * parentPosition feed the click reports. The setters for the first four properties return without
 * assigning when PatchProxy reports isSupport.
 */
package cn.dalroro.gallery.community.item

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

class CommunityRecommendImageInfo(
    image: String,
    contentId: String,
    uid: String,
    contentType: String,
    recDotType: String?,
    parentPosition:Int = 0
) {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    var image = image
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 1388, arrayOf(String::class.java), Void.TYPE).isSupport) return
             field = value
        }
    var contentId = contentId
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 1389, arrayOf(String::class.java), Void.TYPE).isSupport) return
             field = value
        }
    var uid = uid
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 1390, arrayOf(String::class.java), Void.TYPE).isSupport) return
             field = value
        }
    var contentType = contentType
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 1391, arrayOf(String::class.java), Void.TYPE).isSupport) return
             field = value
        }
    var recDotType = recDotType
    /**
     * Defaults to 0; the adapter turns it into a one-based rank by adding 1 and subtracting
     * otherTypeSize.
     */
    var parentPosition = parentPosition
}
