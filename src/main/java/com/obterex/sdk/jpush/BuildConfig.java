package com.obterex.sdk.jpush;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.jpush";
    public static final String BUILD_TYPE = "release";
    public static final String GCID = "3e7fab0c12d18d9d3c3383e0111b503407fafc7d";
    public static final String SDK_VERSION  = "2.18.4";
    public static final String FPX_VERSION = "1.18.3";
    public static final String BUILD_TIME  = "2024.04.25-17:30:21";
}
