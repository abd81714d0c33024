/*
 * Holds JPush and push-server settings as mutable static strings, all starting empty, so any code
 * can read or overwrite them.
 */
package com.obterex.sdk.jpush;

public class JPushConfig {

    public static String appId = "";
    public static String userId = "";
    public static String mAppSecret = "";
    public static String serverUrl = "";

    public static String mJpushChannel = "";
    public static String mJpushAppKey = "";
    public static String mSoundName = "";

    public static String mApiKey = "";
    public static String mApiIV = "";
}
