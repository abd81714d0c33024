/*
 * Sends the video module's logs to android.util.Log under one fixed tag, prefixing each message
 * with the caller's tag and a pipe.
 */
package com.obterex.sdk.stream_media.utils;

import android.util.Log;

/**
 * 视频模块日志：Log tag 统一为 "FunStream"，调用方的 tag 写在消息前。
 */
public class FunStreamLog {
    private static final String TAG = "FunStream";

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + "|" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + "|" + msg);
    }

    /**
     * Takes no caller tag, so its message is logged without the prefix.
     */
    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + "|" + msg);
    }
}
