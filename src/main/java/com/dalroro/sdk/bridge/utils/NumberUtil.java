/*
 * Rewrites the Double values of a map in place as plain decimal strings, leaves other values
 * untouched, and returns the same map.
 */
package com.dalroro.sdk.bridge.utils;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.text.DecimalFormat;
import java.util.Map;

public class NumberUtil {

    public static PatchRedirect patchRedirect;

    /**
     * 将map中所有Double类型的值转换成普通数字格式的字符串（最多8位小数）。
     */
    public static <K, V> Map<K, V> formatDoubles(Map<K, V> map) {

        if (null == map) {
            return map;
        }
        // Allows up to eight optional fraction digits, with no grouping and no exponent: 1.0E-5
        // becomes "0.00001", 3.0 becomes "3", and 0.123456789 rounds to "0.12345679".
        DecimalFormat decimalFormat = new DecimalFormat("0.########");

        for (Map.Entry<K, V> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Double) {
                String s = decimalFormat.format(value);
                // The caller's map is changed, so slots typed V now hold Strings.
                entry.setValue((V) s);
            }
        }
        return map;
    }
}
