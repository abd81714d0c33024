/*
 * Test helper for the attribution tests. startGame marks privacy consent as already given and
 * launches the example game activity. await polls a condition while advancing the main looper's
 * clock, so posted and delayed work runs. awaitEvent builds on await to return the first matching
 * collected event.
 */
package com.obterex.sdk.attribution;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.example.ExampleGameActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.server.AttributionHandlers;

/** Starts the game and waits on the attribution collector stand-in while the main looper's clock runs. */
final class Collector {

    /** The game starts (FPX.init from its Activity), privacy consent given at an earlier start. */
    static void startGame() {
        // Must be written before setup, since the activity's init runs during setup.
        FunSPref.putBool(RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Each of the 400 rounds advances the looper clock by 250 ms and sleeps 20 ms, so a wait
        // covers about 100 s of looper time and at least 8 s of wall time before failing.
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            // idleFor runs every task due within the next 250 ms, so delayed retries and flushes
            // fire without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The first event named event for which the test holds, waiting until the collector has one. */
    static JSONObject awaitEvent(String event, java.util.function.Predicate<JSONObject> test) throws InterruptedException {
        // A one-element array lets the lambda hand its match out, since captured locals must be
        // effectively final.
        JSONObject[] found = new JSONObject[1];
        await(event, () -> {
            // EVENTS is copied before iterating because the server thread may add to it meanwhile.
            for (JSONObject e : new ArrayList<>(AttributionHandlers.EVENTS)) {
                if (event.equals(e.optString("event")) && test.test(e)) {
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
