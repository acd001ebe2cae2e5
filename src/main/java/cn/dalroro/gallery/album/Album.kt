/*
 * Serializable album with a nullable key and a mutable, nullable list of Asset entries.
 */
package cn.dalroro.gallery.album

import com.evmeto.lib.huskar.base.PatchRedirect

import java.io.Serializable

class Album : Serializable {
    companion object{
        var `patch$Redirect`: PatchRedirect? = null
    }
    var key: String? = null
    var assetList: MutableList<Asset>? = null
}
