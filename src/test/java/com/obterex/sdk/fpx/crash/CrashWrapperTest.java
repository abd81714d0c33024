/*
 * Calls the crash wrapper through FPX and checks the state that the CrashSight classes keep in
 * static fields: the app id and server URL set at init, user id, scene tag, custom keys, logs and
 * exceptions. FPX is initialised once per JVM, so initOnce guards init with a static flag. Tests
 * compare counts before and after rather than expecting empty lists. The zh-rCN qualifier sets the
 * locale, and with it the test expects the CN server URL.
 */
package com.obterex.sdk.fpx.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obterex.sdk.fpx.core.FPX;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CrashWrapperTest {
    /**
     * Static because JUnit makes a new instance for each test, and init must run only for the
     * first one.
     */
    private static boolean sInit;

    @Before
    public void initOnce() {
        if (!sInit) {
            sInit = true;
            // the game activity is forwarded before init; consent was given at an earlier start
            FPX.lifecycle.onCreated(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
            com.milavia.sdk.base.utils.FunSPref.putBool(org.robolectric.RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
            FPX.init(new HashMap<>(), (wrapper, function, result) -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Arguments alternate key and value. An odd count throws on the last key, and a key that is
     * not a String throws ClassCastException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void callsReachCrashSight() {
        assertEquals("example-crash-app", CrashReport.appId);
        assertEquals(com.obterex.sdk.fpx.crash.Config.CNURL, CrashReport.serverUrl);

        FPX.call("crash", "setUserId", map("userId", "u-1"));
        FPX.call("crash", "setUserSceneTag", map("tagId", 14513));
        // The null value is stored as an empty string, as checked below.
        FPX.call("crash", "setCustomKey", map("golang_version", "1.8.3", "empty", null));
        FPX.call("crash", "crashLog", map("log_message", "hello", "level", "warn"));
        FPX.call("crash", "recordException", map("log_message", "boom"));

        assertEquals("u-1", CrashReport.userId);
        assertEquals(14513, CrashReport.sceneTag);
        assertEquals("1.8.3", CrashReport.userData.get("golang_version"));
        assertEquals("", CrashReport.userData.get("empty"));
        // Level "warn" becomes a W/ line tagged CrashSight.
        assertTrue(CrashSightLog.logs.contains("W/CrashSight: hello"));
        assertEquals("boom", CrashReport.caughtExceptions.get(CrashReport.caughtExceptions.size() - 1).getMessage());

        // 0 视为未设置，不上报
        FPX.call("crash", "setUserSceneTag", map("tagId", 0));
        assertEquals(14513, CrashReport.sceneTag);
    }

    @Test
    public void unknownLevelLogsNothing() {
        int before = CrashSightLog.logs.size();
        // The level must match exactly: upper-case "WARN" is not recognised, so no log line is
        // added.
        FPX.call("crash", "crashLog", map("log_message", "hello", "level", "WARN", "tag", "T"));
        assertEquals(before, CrashSightLog.logs.size());
    }

    @Test
    public void nonNumericCategoryPostsNothing() {
        int before = CrashReport.postedExceptions.size();
        // A non-numeric category means nothing is posted.
        FPX.call("crash", "recordException", map("name", "E", "reason", "r", "category", "lua"));
        assertEquals(before, CrashReport.postedExceptions.size());
    }

    @Test
    public void structuredExceptionWithStackList() throws Exception {
        HashMap<String, String> info = new HashMap<>();
        info.put("scene", "battle");
        // stackTrace is passed as a list of JSON objects and info as a map.
        FPX.call("crash", "recordException", map("name", "LuaError", "reason", "nil value",
                "stackTrace", Arrays.asList(new JSONObject("{\"file\":\"a.lua\",\"line\":3}"),
                        new JSONObject("{\"file\":\"b.lua\",\"line\":9}")),
                "info", info));

        CrashReport.PostedException posted = CrashReport.postedExceptions.get(CrashReport.postedExceptions.size() - 1);
        // With no category given, the posted category is 4.
        assertEquals(4, posted.category);
        assertEquals("LuaError", posted.name);
        assertEquals("nil value", posted.reason);
        // Each list element becomes its JSON text followed by a newline, joined in order.
        assertEquals("{\"file\":\"a.lua\",\"line\":3}\n{\"file\":\"b.lua\",\"line\":9}\n", posted.stack);
        assertEquals("battle", posted.extra.get("scene"));
    }
}
