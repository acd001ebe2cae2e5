/*
 * Reads an Int from an untyped map and falls back to 0.
 */
package com.evmeto.tribe.lib.util

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

class MapUtils {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null

        fun getIntValue(key: String?, data: Map<*, *>?): Int {
            val proxy = PatchProxy.proxy(
                arrayOf(key, data), this, patchRedirect, false, 6451,
                arrayOf(String::class.java, Map::class.java), Int::class.java
            )
            return if (proxy.isSupport) {
                proxy.result as Int
            } else {
                // A missing key, a null map, or a value of another type such as 5L or "5" all
                // yield 0, so a fallback cannot be told apart from a stored 0.
                if (data?.containsKey(key) == true && data[key] is Int) {
                    data[key] as Int
                } else {
                    0
                }
            }
        }

    }


}
