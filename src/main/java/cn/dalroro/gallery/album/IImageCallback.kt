/*
 * Callback for image work: onComplete gives a nullable URL, and onError gives a nullable message.
 */
package cn.dalroro.gallery.album

import com.evmeto.lib.huskar.base.PatchRedirect

interface IImageCallback {
    companion object{
        var patchRedirect: PatchRedirect? = null
    }
    fun onError(msg: String?)

    fun onComplete(url: String?)
}
