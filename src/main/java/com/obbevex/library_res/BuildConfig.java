package com.obbevex.library_res;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obbevex.library_res";
  @Deprecated
  public static final String APPLICATION_ID = "com.obbevex.library_res";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trucker";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.0.28";
}
