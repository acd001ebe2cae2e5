package com.dalroro.sdkBusiness.album;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static PatchRedirect patchRedirect;

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dalroro.sdkBusiness.album";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final int BUILD_ID = 1400273119;
    public static final int BUILD_ID_SECOND = 1400296078;
    public static final int BUILD_ID_THIRD = 1400273119;
}
