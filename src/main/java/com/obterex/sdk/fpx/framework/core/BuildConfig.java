package com.obterex.sdk.fpx.framework.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.core";
  public static final String BUILD_TYPE = "release";
  public static final String FPX_VERSION = "1.18.3";
  public static final String SDK_VERSION = "2.18.5";
  public static final String BUILD_TIME = "2024.04.24-10:39:44";
  public static final String GCID = "248201cdf48b0e618a26fc435756aa9471e73d4e";
}
