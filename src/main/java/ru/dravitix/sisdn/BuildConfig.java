package ru.dravitix.sisdn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // This will be `true` for debug build type and `false` for release build type.
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.dravitix.sisdn";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 261401075;
  public static final String VERSION_NAME = "0.1.0";
  public static final String VERSION_BUILD = "261401075";
}
