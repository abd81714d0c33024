package com.obterex.sdk.tool;

/**
 * 自动生成的BuildConfig，用于标识SDK内的一些参数以及版本号(SDK_VERSION 以及 GCID)，请勿修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.tool";
  public static final String BUILD_TYPE = "release";
  public static final String GCID = "09da206a9f08de19d7fec8ebcaead704de3c7af3";
  public static final String BUILD_TIME = "2024.02.06-12:03:28";
  public static final String SDK_VERSION = "2.18.0";
  public static final String FPX_VERSION = "1.18.0";
}
