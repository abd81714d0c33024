package com.obterex.sdk.fpx.framework.platform;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.platform";
  public static final String BUILD_TYPE = "release";
  public static final String FPX_VERSION = "1.18.5";
  public static final String SDK_VERSION = "2.18.10";
  public static final String BUILD_TIME = "2024.04.28-10:34:25";
  public static final String GCID = "8806ed085ce7128f73ca0a223bec7b2af32febd6";
}
