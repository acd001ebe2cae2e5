package com.evmeto.sdk.net;

import com.evmeto.lib.huskar.base.PatchRedirect;

public final class BuildConfig {
    public static PatchRedirect patchRedirect;
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evmeto.sdk.net";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final String primaryApiKeyEncoded = "JmdCdhZiW7MuXkRJI6GaiCozKzK4i0Npv5Gacqovi4BuN4RNWiH3";
    public static final String secretKeyEncoded = "eEdhMVRH";
    public static final String devApiGalleryUrl = "https://api-gallery.dev.partner-test.example";
    public static final String devMobileGalleryUrl = "https://m-gallery.dev.partner-test.example";

    public static final String backupApiKeyEncoded = "JmdCdhZiW7MuXkRJI6GaiCozKzK4i0Npv5Gacqovi4BuN4RNWiH3";
    public static final String devApiGalleryUrlAlt = "https://api-gallery.dev.partner-test.example";
    public static final String devMobileGalleryUrlAlt = "https://m-gallery.dev.partner-test.example";
    public static final String signKeyEncoded = "GU5Gt0vlPK6lsI8P5XGY9iINFwmeG78KVgdKDoqEsD4FaF=";
    public static final String shortSignKeyEncoded = "OTJzZGtzb";
    public static final String releaseApiGalleryUrl = "https://api-gallery.partner.example";
    public static final String releaseMobileUrl = "https://m.partner-web.example";

}
