package com.obterex.sdk.log_agent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String GCID = "b3fddc50f97c7c3b615c092ddf9e32d3631c5d0b";
  public static final String BUILD_TIME = "2024.04.29-20:40:03";
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.log_agent";
  public static final String SDK_VERSION = "2.18.1";
  public static final String FPX_VERSION = "1.18.6";
  public static final String BUILD_TYPE = "release";
}
