package cn.dalroro.gallery.community;

import com.evmeto.lib.huskar.base.PatchRedirect;

public final class BuildConfig {

    public static PatchRedirect patchRedirect;

    public static final boolean debug = false;

    public static final String applicationId = "cn.dalroro.gallery.community";

    public static final String basePackageName = "cn.dalroro.gallery";

    public static final String buildType = "release";

    public static final int versionCode = 1;

    public static final String versionName = "1.000";

    public static final String extraLabel = "\u55e8\u54a9";

}
