/*
 * Runs one shared game for the platform tests. start brings up the server and one activity and
 * calls FPX.init, keeping every platform callback as "function result". call turns key-value pairs
 * into a params map for FPX.call. await polls for the matching callback while advancing both the
 * main looper and real time, so background work can finish. The static activity also serves as the
 * started flag for every test class in the JVM.
 */
package com.obterex.sdk.fpx.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/**
 * The game as the platform tests need it: one activity, FPX started once per JVM, every platform
 * callback kept.
 */
final class PlatformGame {
    /**
     * Synchronized because callbacks can arrive on other threads. await still locks the list while
     * iterating, which the wrapper alone does not cover.
     */
    static final List<String> CALLBACKS = Collections.synchronizedList(new ArrayList<>());
    static Activity activity;

    /** Starts the game once; the first start gives the platform "init" result, later ones null. */
    static JSONObject start() throws Exception {
        if (activity != null) {
            return null;
        }
        StubServer.start();
        // the player agreed to the privacy policy at an earlier start
        FunSPref.putBool(RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FPX.lifecycle.onCreated(activity, null);
        FPX.init(new HashMap<>(), (wrapper, function, result) -> {
            if ("platform".equals(wrapper)) {
                CALLBACKS.add(function + " " + result);
            }
        });
        return await("init");
    }

    static void call(String function, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Arguments alternate key and value. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        FPX.call("platform", function, params);
    }

    /** Runs the main looper and background work until the game hears platform.function. */
    static JSONObject await(String function) throws Exception {
        // At most 200 rounds of 50 ms, about ten seconds, before failing. A matched callback is
        // removed, so a second await for the same function needs a new callback.
        for (int i = 0; i < 200; i++) {
            idle(50);
            synchronized (CALLBACKS) {
                for (Iterator<String> it = CALLBACKS.iterator(); it.hasNext(); ) {
                    String callback = it.next();
                    if (callback.startsWith(function + " ")) {
                        it.remove();
                        return new JSONObject(callback.substring(function.length() + 1));
                    }
                }
            }
        }
        throw new AssertionError("no platform." + function + " callback");
    }

    /**
     * Advances the looper clock by ms, sleeps the same real time so other threads can progress,
     * then runs whatever became due.
     */
    static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
