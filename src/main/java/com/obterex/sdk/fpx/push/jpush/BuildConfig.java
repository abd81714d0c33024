package com.obterex.sdk.fpx.push.jpush;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String SDK_VERSION = "2.18.5";
  public static final String FPX_VERSION = "1.18.3";
  public static final String GCID = "1a8473fbf2b8b9ca4165f0462f17c020df08b780";

  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.push.jpush";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024.04.25-17:30:13";
}
