// Stand-in for the outside SDK CrashSight (com.uqm.crashsight.crashreport): nothing is uploaded; it keeps
// the server URL, app id, user id, scene tag, user data and every posted exception, and prints each.
package com.uqm.crashsight.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {

    /** One structured report from postException. */
    public static class PostedException {
        public final int category;
        public final String name;
        public final String reason;
        public final String stack;
        public final Map<String, String> extra;

        PostedException(int category, String name, String reason, String stack, Map<String, String> extra) {
            this.category = category;
            this.name = name;
            this.reason = reason;
            this.stack = stack;
            this.extra = extra;
        }
    }

    public static volatile String serverUrl;
    public static volatile String appId;
    public static volatile boolean debugMode;
    public static volatile String userId;
    public static volatile int sceneTag;
    public static final Map<String, String> userData = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final List<Throwable> caughtExceptions = Collections.synchronizedList(new ArrayList<>());
    public static final List<PostedException> postedExceptions = Collections.synchronizedList(new ArrayList<>());

    public static void setServerUrl(String url) {
        serverUrl = url;
        print("setServerUrl " + url);
    }

    /**
     * Only the app id and debug flag are stored and the call is printed. No crash handler is
     * installed, so uncaught crashes are never recorded here, whereas the real initCrashReport
     * starts CrashSight's crash capture.
     */
    public static void initCrashReport(Context context, String crashAppId, boolean isDebug) {
        appId = crashAppId;
        debugMode = isDebug;
        print("initCrashReport appId=" + crashAppId + " debug=" + isDebug + " package=" + context.getPackageName());
    }

    public static void setUserId(String id) {
        userId = id;
        print("setUserId " + id);
    }

    public static void setUserSceneTag(int tagId) {
        sceneTag = tagId;
        print("setUserSceneTag " + tagId);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        print("putUserData " + key + "=" + value);
    }

    public static void postCatchedException(Throwable throwable) {
        caughtExceptions.add(throwable);
        print("postCatchedException " + throwable);
    }

    public static void postException(int category, String name, String reason, String stack, Map<String, String> extra) {
        postedExceptions.add(new PostedException(category, name, reason, stack, extra));
        print("postException category=" + category + " name=" + name + " reason=" + reason
                + " extra=" + extra + "\n" + stack);
    }

    static void print(String line) {
        System.out.println("[CrashSight] " + line);
    }
}
