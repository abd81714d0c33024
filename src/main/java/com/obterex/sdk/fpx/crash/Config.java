/*
 * Two CrashSight upload endpoints; CrashSight.init picks OVERSEAURL for global apps, else CNURL.
 */
package com.obterex.sdk.fpx.crash;

public class Config {

    public static final String CNURL = "https://android.crashsight.qq.com/pb/async";
    public static final String OVERSEAURL = "https://android.crashsight.wetest.net/pb/async";
}
