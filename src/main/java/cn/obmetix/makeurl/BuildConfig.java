package cn.obmetix.makeurl;

import com.evmeto.lib.huskar.base.PatchRedirect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.obmetix.makeurl";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";

public static PatchRedirect patchRedirect;
}
