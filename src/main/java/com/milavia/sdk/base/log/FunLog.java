/*
 * Prints SDK log lines under one tag and drops them all when the SDK's log switch is off. Each
 * level has a varargs form, which fills MessageFormat placeholders, and a Throwable form, which
 * prints the message unchanged followed by the stack trace. Both forms end in log, which reads the
 * switch on every call, so turning it on or off takes effect at once.
 */
package com.milavia.sdk.base.log;

import android.util.Log;

import com.milavia.sdk.base.FunSdk;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * SDK 日志：android.util.Log 加 MessageFormat 占位符（{0}, {1}...），受 FunSdk.setLogEnable 控制。
 */
public final class FunLog {

    private static final String TAG = "FunSdk";

    private FunLog() {
    }

    /**
     * Overload choice follows the static type: v("x", throwable) picks the Throwable form and
     * prints a stack trace, while any other single argument fills {0}.
     */
    public static void v(String msg, Object... args) {
        log(Log.VERBOSE, format(msg, args), null);
    }

    public static void v(String msg, Throwable tr) {
        log(Log.VERBOSE, msg, tr);
    }

    public static void d(String msg, Object... args) {
        log(Log.DEBUG, format(msg, args), null);
    }

    public static void d(String msg, Throwable tr) {
        log(Log.DEBUG, msg, tr);
    }

    public static void i(String msg, Object... args) {
        log(Log.INFO, format(msg, args), null);
    }

    public static void i(String msg, Throwable tr) {
        log(Log.INFO, msg, tr);
    }

    public static void w(String msg, Object... args) {
        log(Log.WARN, format(msg, args), null);
    }

    public static void w(String msg, Throwable tr) {
        log(Log.WARN, msg, tr);
    }

    public static void e(String msg, Object... args) {
        log(Log.ERROR, format(msg, args), null);
    }

    public static void e(String msg, Throwable tr) {
        log(Log.ERROR, msg, tr);
    }

    /**
     * 打印模块版本信息，例如 [fp.logAgent] fpx:1.18.6 sdk:2.18.1 gcid:b3fd...
     */
    public static void logVersion(String module, String fpxVersion, String sdkVersion, String gcid) {
        i("[{0}] fpx:{1} sdk:{2} gcid:{3}", module, fpxVersion, sdkVersion, gcid);
    }

    /**
     * Returns msg unchanged when there is nothing to fill, so a message with stray braces but no
     * arguments prints as written.
     */
    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        // 参数先转成字符串，数字不按本地格式加千分位
        Object[] texts = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // For example, format("num {0}", 1234) gives "num 1234" rather than the locale-grouped
            // "num 1,234".
            texts[i] = String.valueOf(args[i]);
        }
        try {
            return MessageFormat.format(msg, texts);
        } catch (IllegalArgumentException e) {
            // 消息本身含有非占位符的花括号或引号时，原样输出并附上参数
            return msg + " " + Arrays.toString(args);
        }
    }

    private static void log(int priority, String msg, Throwable tr) {
        if (!FunSdk.isLogEnable()) {
            return;
        }
        // String.valueOf turns a null message into "null", because Log.println needs a non-null
        // message.
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, TAG, text);
    }
}
