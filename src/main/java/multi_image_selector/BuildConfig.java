package multi_image_selector;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated
   * Use {@link #LIBRARY_PACKAGE_NAME} instead
   */
  @Deprecated
  public static final String APPLICATION_ID = "multi_image_selector";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trucker";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.0.28";
  public static final String LIBRARY_PACKAGE_NAME = "multi_image_selector";
}
