package com.obterex.sdk.fpxlaunch;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpxlaunch";
    public static final String BUILD_TYPE = "release";
    public static final String GCID = "[commitId]";
    public static final String SDK_VERSION  = "2.0.0";
    public static final String FPX_VERSION = "[fpxVersion]";
    public static final String BUILD_TIME  = "2023.12.08-16:45:43";
}
