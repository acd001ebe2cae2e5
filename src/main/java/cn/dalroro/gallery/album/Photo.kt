/*
 * Serializable photo with a key, plus pic, leftPic and rightPic each paired with a URL field.
 * AlbumStorage clears pic when its local file is missing.
 */
package cn.dalroro.gallery.album

import com.evmeto.lib.huskar.base.PatchRedirect

import java.io.Serializable

class Photo : Serializable {
    companion object{
        var `patch$Redirect`: PatchRedirect? = null
    }
    var key: String? = null
    var pic: String? = null
    var leftPic: String? = null
    var rightPic: String? = null
    var picUrl: String? = null
    var leftPicUrl: String? = null
    var rightPicUrl: String? = null
}
