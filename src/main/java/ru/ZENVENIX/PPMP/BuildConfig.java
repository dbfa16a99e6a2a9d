package ru.ZENVENIX.PPMP;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // This will be `true` for debug build type.
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "ru.ZENVENIX.PPMP";
  public static final String BUILD_TYPE = "debug";
  public static final String GATEWAY_ADDRESS = "https://gateway.example";
  public static final String TEST_GATEWAY_ADDRESS = "https://test.gateway.example";
  public static final String DEMO_GATEWAY_ADDRESS = "https://demo.gateway.example";
  public static final String BUILD_TIME = "2026-05-20T13:35:54Z";
}
