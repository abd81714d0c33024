package com.obterex.sdk.stream_media;

/**
 * 自动生成的BuildConfig，用于标识SDK内的一些参数以及版本号(SDK_VERSION 以及 GCID)，请勿修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.stream_media";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
  public static final String GCID = "d2686006fe3cb2c9c756a6c7e00cdd8af5f47fd0";
  public static final String BUILD_TIME = "2023.05.12-11:56:35";
  public static final String SDK_VERSION = "2.0.0";
  public static final String FPX_VERSION = "1.8.0";
}
