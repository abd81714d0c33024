// Stand-in for the outside SDK CrashSight (com.uqm.crashsight.crashreport): its custom log, kept in
// memory as "LEVEL/tag: message" lines and printed; nothing is uploaded.
package com.uqm.crashsight.crashreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashSightLog {

    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    public static void v(String tag, String msg) {
        log("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        log("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        log("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        log("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        log("E", tag, msg);
    }

    private static void log(String level, String tag, String msg) {
        String line = level + "/" + tag + ": " + msg;
        logs.add(line);
        CrashReport.print("log " + line);
    }
}
