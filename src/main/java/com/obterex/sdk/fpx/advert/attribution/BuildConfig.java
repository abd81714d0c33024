package com.obterex.sdk.fpx.advert.attribution;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.advert.attribution";
    public static final String BUILD_TYPE = "release";
    public static final String SDK_VERSION = "2.16.2";
    public static final String FPX_VERSION = "1.18.5";
    public static final String BUILD_TIME = "2024.04.28-10:31:29";
    public static final String GCID = "8806ed085ce7128f73ca0a223bec7b2af32febd6";
}
