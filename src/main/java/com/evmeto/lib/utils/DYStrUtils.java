package com.evmeto.lib.utils;

public class DYStrUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
