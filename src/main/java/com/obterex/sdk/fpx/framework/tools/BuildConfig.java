package com.obterex.sdk.fpx.framework.tools;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.tools";
  public static final String BUILD_TYPE = "release";
  public static final String FPX_VERSION = "1.18.6";
  public static final String SDK_VERSION = "2.18.6";
  public static final String BUILD_TIME = "2024.04.29-20:17:07";
  public static final String GCID = "fd7183ff467abb290d0467ec3eacf3b27cd6eb59";
}
