package com.obterex.sdk.privacy_policy.res_cn;

/**
 * 自动生成的BuildConfig，用于标识SDK内的一些参数以及版本号(SDK_VERSION 以及 GCID)，请勿修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.privacy_policy.res_cn";
  public static final String BUILD_TYPE = "release";
  public static final String GCID = "9324d56de553878a28d0c85af109f0f4ac8180b0";
  public static final String BUILD_TIME = "2024.01.02-19:23:46";
  public static final String SDK_VERSION = "2.17.0";
  public static final String FPX_VERSION = "1.17.0";
}
