package com.evmeto.tribe.lib.util;

import com.evmeto.lib.huskar.base.PatchRedirect;

public final class BuildConfig {
  public static final String CUSTOM_TEXT = "\u55e8\u54a9";
  public static PatchRedirect patchRedirect;
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evmeto.tribe.lib.util";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
