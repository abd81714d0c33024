package com.obterex.sdk.fpx.framework.permission;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.permission";
  public static final String BUILD_TYPE = "release";
  public static final String FPX_VERSION = "1.17.2";
  public static final String SDK_VERSION = "2.0.0";
  public static final String BUILD_TIME = "2024.01.22-16:18:25";
  public static final String GCID = "1a84bf56276be42e68d7650d719aa2ae569b7055";
}
