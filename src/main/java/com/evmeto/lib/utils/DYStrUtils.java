package com.evmeto.lib.utils;

public class DYStrUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
