/*
 * Stores SDK flags and strings in one private preferences file.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 自用的 SharedPreferences。
 */
public final class FunSPref {

    private static final String SP_NAME = "fun_sdk_sp";

    private FunSPref() {
    }

    private static SharedPreferences sp(Context context) {
        // Always goes through the application context, so a passed Activity isn't kept alive by
        // the returned preferences.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStr(Context context, String key) {
        // A missing key reads as "", never null.
        return sp(context).getString(key, "");
    }

    public static void putStr(Context context, String key, String value) {
        // apply writes to disk asynchronously; the new value can be read back at once from memory.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBool(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static void putBool(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
