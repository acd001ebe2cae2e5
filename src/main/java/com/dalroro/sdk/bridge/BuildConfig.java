package com.dalroro.sdk.bridge;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalroro.sdk.bridge";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String DEV_URL = "https://dev.example";
  public static final String DEV_URL_ALT = "https://dev.example";
  public static final String PROD_URL = "https://prod.example";
}
