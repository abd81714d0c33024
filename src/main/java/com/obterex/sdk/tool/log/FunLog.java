/*
 * Logs straight to android.util.Log under a fixed tag; logVersion writes one info line naming the
 * module and its three version fields.
 */
package com.obterex.sdk.tool.log;

import android.util.Log;

/**
 * tools 模块自己的日志（不依赖基础库）。
 */
public class FunLog {
    private static final String TAG = "FunTool";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void logVersion(String module, String fpxVersion, String sdkVersion, String gcid) {
        Log.i(TAG, "[" + module + "] fpx:" + fpxVersion + " sdk:" + sdkVersion + " gcid:" + gcid);
    }
}
