package com.norvifen.truckerdriver.widget;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norvifen.truckerdriver.widget";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.norvifen.truckerdriver.widget";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trucker";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.0.28";
}
