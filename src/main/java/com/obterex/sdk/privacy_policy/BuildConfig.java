package com.obterex.sdk.privacy_policy;

/**
 * 自动生成的BuildConfig，用于标识SDK内的一些参数以及版本号(SDK_VERSION 以及 GCID)，请勿修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.privacy_policy";
  public static final String BUILD_TYPE = "release";
  public static final String GCID = "cd42fe54768c461d1ed44c0a130c689ff2601348";
  public static final String BUILD_TIME = "2024.04.28-10:33:17";
  public static final String SDK_VERSION = "2.18.0";
  public static final String FPX_VERSION = "1.18.5";
}
