package com.evmeto.sdk.user;

import com.evmeto.lib.huskar.base.PatchRedirect;

public final class BuildConfig {
    public static PatchRedirect patchRedirect;
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evmeto.sdk.user";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
    public static final String WEIBO_APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
}
