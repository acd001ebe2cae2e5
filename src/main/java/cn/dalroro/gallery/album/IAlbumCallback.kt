/*
 * Callback that reports an album operation's outcome: onSuccess carries no data, and onError
 * carries a message.
 */
package cn.dalroro.gallery.album

import com.evmeto.lib.huskar.base.PatchRedirect

interface IAlbumCallback {
    companion object{
        var patchRedirect: PatchRedirect? = null
    }
    fun onSuccess()

    fun onError(msg: String)
}
