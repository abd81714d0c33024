/*
 * Tests the tracking pipeline against the local collector. FPX is initialised once for the class,
 * and the tests then check three things: a custom event's basic fields, that an event refused by
 * the collector is kept and sent with the next flush, and that RUM events are dropped until
 * setRUMFrequency is called. Events are found by polling CollectorHandlers.BI_EVENTS by name.
 */
package com.obterex.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obterex.sdk.bi.component.CoreComponent;
import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stub.server.CollectorHandlers;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static boolean started;

    @Before
    public void start() throws Exception {
        if (!started) {
            started = true;
            StubServer.start();
            // the game activity is forwarded before init; consent was given at an earlier start
            FPX.lifecycle.onCreated(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
            com.milavia.sdk.base.utils.FunSPref.putBool(org.robolectric.RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
            // The callback prints each result the SDK returns to the game, which helps when
            // reading test output.
            FPX.init(new HashMap<>(), (wrapper, func, result) -> System.out.println("[game] " + wrapper + "." + func + " " + result));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void trackThroughFPXReachesCollectorWithBasicFields() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("event", "level_up");
        params.put("level", 5);
        // Goes through FPX.call so the tracking wrapper is exercised, not just FunLogAgent.
        FPX.call("tracking", "track", params);

        JSONObject event = await("level_up");
        assertNotNull(event);
        assertEquals("custom", event.getString("event_tag"));
        assertEquals(5, event.getJSONObject("event_details").getInt("level"));
        assertEquals("3001", event.getString("app_id"));
        // launch_id must equal the one CoreComponent holds for this launch.
        assertEquals(CoreComponent.getInstance().mLaunchId, event.getString("launch_id"));
        assertFalse(event.getString("session_id").isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                event.getJSONObject("properties").getString("bundle_id"));
    }

    @Test
    public void refusedEventIsKeptAndSentOnNextFlush() throws Exception {
        // Waits for the launch event so startup uploads have finished before refusal is switched
        // on.
        await("launch");
        CollectorHandlers.refuse = true;
        FunLogAgent.getInstance().track("kept_event", "custom");
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s until the collector has refused at least one upload.
        while (CollectorHandlers.refused == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNull(find("kept_event"));

        CollectorHandlers.refuse = false;
        // A new event triggers the next flush, which must also carry the kept event.
        FunLogAgent.getInstance().track("next_event", "custom");
        assertNotNull(await("next_event"));
        assertNotNull(find("kept_event"));
    }

    @Test
    public void trackRUMIsDroppedUntilActivated() throws Exception {
        // The marker tracked right after proves that uploads are flowing, so a missing
        // service_monitoring event means it was dropped, not just delayed.
        FunLogAgent.getInstance().trackRUM("rum", "page", new HashMap<>());
        FunLogAgent.getInstance().track("marker_event", "custom");
        assertNotNull(await("marker_event"));
        assertNull(find("service_monitoring"));

        FunLogAgent.getInstance().setRUMFrequency(1000);
        FunLogAgent.getInstance().trackRUM("rum", "page", new HashMap<>());
        // Once activated, the RUM event arrives named service_monitoring, with the page type as
        // its event_tag.
        assertEquals("page", await("service_monitoring").getString("event_tag"));
    }

    /**
     * Polls in 50 ms steps for up to 5 s and returns null on timeout, so callers can assert either
     * presence or absence.
     */
    private static JSONObject await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        JSONObject event;
        while ((event = find(name)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return event;
    }

    private static JSONObject find(String name) {
        // Copies the list because the collector thread may append to it during iteration.
        for (JSONObject event : new ArrayList<>(CollectorHandlers.BI_EVENTS)) {
            if (name.equals(event.optString("event"))) {
                return event;
            }
        }
        return null;
    }
}
