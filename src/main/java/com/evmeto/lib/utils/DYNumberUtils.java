package com.evmeto.lib.utils;

/**
 * Lenient number parsing: text that is not a number gives 0 (or the given default).
 */
public class DYNumberUtils {

    public static int parseInt(String str) {
        return toIntOrDefault(str, 0);
    }

    public static int toInt(String str) {
        return toIntOrDefault(str, 0);
    }

    public static int toIntOrDefault(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String str) {
        return parseLong(str, 0L);
    }

    public static long parseLong(String str, long defValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static float toFloat(String str) {
        return parseFloat(str);
    }

    public static double parseDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /** True for a decimal number, with optional sign and fraction. */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** True for digits only. */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }
}
