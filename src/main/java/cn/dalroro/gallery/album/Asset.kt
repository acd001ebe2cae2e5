/*
 * Serializable entry inside an Album, holding a key, title, pic path or URL and a mutable list of
 * Photo entries.
 */
package cn.dalroro.gallery.album

import com.evmeto.lib.huskar.base.PatchRedirect

import java.io.Serializable

class Asset : Serializable {
    companion object{
        var `patch$Redirect`: PatchRedirect? = null
    }
    var key: String? = null
    var title: String? = null
    var pic: String? = null
    var photoList: MutableList<Photo>? = null
}
