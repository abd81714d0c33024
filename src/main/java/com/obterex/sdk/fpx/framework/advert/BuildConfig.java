package com.obterex.sdk.fpx.framework.advert;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.advert";
  public static final String BUILD_TYPE = "release";
  public static final String FPX_VERSION = "1.16.0";
  public static final String SDK_VERSION = "2.16.2";
  public static final String BUILD_TIME = "2023.12.26-21:09:12";
  public static final String GCID = "cdc133b9bbf6b5d3ae43a49d6b0223bc28dd3ac9";
}
