package com.obterex.sdk.fun_attribution;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fun_attribution";
    public static final String BUILD_TYPE = "release";
    public static final String GCID = "dc0e31d68406a5f8652d01df2e68fd44b0bedc39";
    public static final String SDK_VERSION  = "2.15.0";
    public static final String FPX_VERSION = "1.15.0";
    public static final String BUILD_TIME  = "2023.11.09-11:22:19";
}
