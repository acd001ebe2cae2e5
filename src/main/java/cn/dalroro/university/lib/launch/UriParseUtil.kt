package cn.dalroro.university.lib.launch

import android.net.Uri
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

class UriParseUtil {
    companion object {
        var patchRedirect: PatchRedirect? = null

        /**
         * Null input gives an empty map. When a patch handles the call, its map is returned
         * instead.
         */
        fun parseQuery(paramString: String?): Map<String, String> {
            val result = PatchProxy.proxy(arrayOf<Any?>(paramString), this, patchRedirect, false, 3769, arrayOf<Class<*>>(String::class.java), Map::class.java)
            if (result.isSupport) {
                @Suppress("UNCHECKED_CAST")
                return result.result as Map<String, String>
            }
            val paramMap: MutableMap<String, String> = HashMap()
            if (paramString == null) return paramMap
            val uri = Uri.parse(paramString)
            // An opaque link such as "university:open?route=x" has no query Uri can read
            if (uri.isOpaque) return paramMap
            // With a scheme, Uri decodes the parameters and returns the first value of a repeated
            // key.
            if (uri.scheme != null) {
                for (paramName in uri.queryParameterNames) {
                    paramMap[paramName] = uri.getQueryParameter(paramName)!!
                }
            } else {
                // Without a scheme the string is treated as a bare "key=value&key=value" query
                for (hitSourceParam in paramString.split("&".toRegex()).toTypedArray()) {
                    // A part without "=" (e.g. "open" or an empty string) has no key and is skipped
                    if (!hitSourceParam.contains("=")) continue
                    // A later duplicate key overwrites an earlier one; the value keeps any further
                    // "=", e.g. "a=b=c" maps a to "b=c".
                    paramMap[hitSourceParam.substring(0, hitSourceParam.indexOf("="))] =
                        hitSourceParam.substring(hitSourceParam.indexOf("=") + 1)
                }
            }
            return paramMap
        }

    }
}
