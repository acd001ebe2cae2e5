package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "cn.dalroro.gallery.api.community";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

public static PatchRedirect patchRedirect;
}
