/*
 * Reads a map value as text: an empty string when the map is null or lacks the key, otherwise
 * String.valueOf, so a stored null yields "null".
 */
package com.dalroro.sdk.bridge.utils;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.util.Map;

public class MapUtils {
    public static PatchRedirect patchRedirect;

    public static String getString(String key, Map map) {
        String value = "";
        if (null != map && map.containsKey(key)) {
            value = String.valueOf(map.get(key));
        }
        return value;
    }
}
