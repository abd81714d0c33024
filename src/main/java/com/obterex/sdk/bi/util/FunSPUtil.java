/*
 * Thin static helpers over one private SharedPreferences file. Every call looks the file up by the
 * same name through the given context, so values written by one caller are seen by all others.
 */
package com.obterex.sdk.bi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * logAgent 自己的 SharedPreferences（RUM 抽样结果等）。
 */
public class FunSPUtil {
    private static final String SP_NAME = "fp_log_agent";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getInt already sees the value.
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBool(Context context, String key) {
        // A key that was never written reads as false.
        return sp(context).getBoolean(key, false);
    }

    public static void putBool(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
