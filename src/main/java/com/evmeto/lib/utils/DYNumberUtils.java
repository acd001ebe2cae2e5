package com.evmeto.lib.utils;

/**
 * Lenient number parsing: text that is not a number gives 0 (or the given default).
 */
public class DYNumberUtils {

    public static int parseInt(String text) {
        return toIntOrDefault(text, 0);
    }

    public static int toInt(String text) {
        return toIntOrDefault(text, 0);
    }

    public static int toIntOrDefault(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String text) {
        return parseLong(text, 0L);
    }

    public static long parseLong(String text, long defValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static float toFloat(String text) {
        return parseFloat(text);
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /** True for a decimal number, with optional sign and fraction. */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** True for digits only. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }
}
