package com.obterex.sdk.fpx.privacy.privacy_cn;

public final class BuildConfig {

    public static final String SDK_VERSION = "2.18.4";

    public static final String FPX_VERSION = "1.18.5";

    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.privacy.privacy_cn";

    public static final String BUILD_TIME = "2024.04.28-10:33:08";
    public static final String GCID = "8806ed085ce7128f73ca0a223bec7b2af32febd6";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
