package com.obterex.sdk.fpx.crash.bugly;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.crash.bugly";
  public static final String BUILD_TYPE = "release";
  public static final String FPX_VERSION = "1.18.2";
  public static final String SDK_VERSION = "2.18.2";
  public static final String BUILD_TIME = "2024.03.12-19:20:33";
  public static final String GCID = "6a6740827928d489ee3e6ac3d87488a1b8569a87";
}
