/*
 * Converts image references to Uri values or strings and splits size information out of image
 * URLs. toUriString builds on toUri and turns a missing Uri into an empty string. parseImageUrl
 * works on its own, and on any parse failure it logs the error and returns null.
 */
package com.evmeto.tribe.lib.util

import android.net.Uri
import android.text.TextUtils
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.orhanobut.logger.MasterLog
import java.io.File

class ImageUtils {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null

        fun toUri(obj: Any?): Uri? {//转本地uri,本地的uri是需要进行转换才可以使用。
            val proxy = PatchProxy.proxy(
                arrayOf(obj), this, Companion.patchRedirect, false, 6290,
                arrayOf(Any::class.java), Uri::class.java
            )
            return if (proxy.isSupport) {
                proxy.result as Uri?
            } else {
                if (obj == null) {
                    null
                } else {
                    val url = obj.toString()
                    if (TextUtils.isEmpty(url)) {
                        null
                    } else {
                        // The prefix check ignores case. Anything else is treated as a local path,
                        // which becomes a file Uri only if that file exists and is otherwise
                        // parsed as is.
                        if (!(url.lowercase().startsWith("http")
                                    || url.lowercase().startsWith("https")
                                    || url.lowercase().startsWith("file"))
                        ) {
                            val f = File(url)
                            if (f.exists()) {
                                Uri.fromFile(f)
                            } else {
                                Uri.parse(url)
                            }
                        } else {
                            Uri.parse(url)
                        }

                    }
                }
            }
        }

        fun toUriString(imgPath: Any): String? {
            val proxy = PatchProxy.proxy(
                arrayOf(imgPath), this, Companion.patchRedirect, false, 6291,
                arrayOf(Any::class.java), String::class.java
            )
            return if (proxy.isSupport) {
                proxy.result as String?
            } else {
                val uri = toUri(imgPath)
                // A null from toUri, which comes from empty input, maps to an empty string, so
                // this path never returns null.
                return uri?.toString() ?: ""
            }
        }

        fun parseImageUrl(url: String): List<String>? {
            val proxy = PatchProxy.proxy(
                arrayOf(url), this, Companion.patchRedirect, false, 6289,
                arrayOf(String::class.java), List::class.java
            )
            return if (proxy.isSupport) {
                proxy.result as List<String>?
            } else {
                try {
                    // Expects a name ending in _AxBxC.ext, so "pic_100x200x3.jpg" yields ["100",
                    // "200", "3", "jpg"]. Fewer than three x-separated parts, no dot, or an
                    // underscore after the last dot throws and ends in null. Parts beyond the
                    // third are dropped.
                    val dotIndex = url.lastIndexOf(".")
                    val underscoreIndex = url.lastIndexOf("_")
                    val extension = url.substring(dotIndex + 1)
                    val size = url.substring(underscoreIndex + 1, dotIndex)
                    val sizeParts = size.split("x")
                    val list = ArrayList<String>()
                    list.add(sizeParts[0])
                    list.add(sizeParts[1])
                    list.add(sizeParts[2])
                    list.add(extension)
                    list
                } catch (e: Exception) {
                    MasterLog.e(e)
                    null
                }
            }
        }
    }


}
