package com.evmeto.lib.utils;

import com.evmeto.lib.base.DYEnvConfig;

public class DYResUtils {

    public static String getString(int resId) {
        return DYEnvConfig.appContext.getString(resId);
    }
}
