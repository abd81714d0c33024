/*
 * Robolectric test of FunSdk's lifecycle fan-out: two Recorder callbacks are registered, the SDK's
 * lifecycle entry points are driven by hand, and each Recorder's event list shows which calls
 * reached it. Unregistering the second callback before onStopped checks that removal affects only
 * later dispatches.
 */
package com.milavia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.milavia.sdk.base.lifecycle.FunLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunSdkTest {

    /**
     * Records each forwarded call as a string; onCreated also records whether FunSdk already
     * reports this activity as current when the callback runs.
     */
    static class Recorder extends FunLifecycle.LifecycleCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onCreated(Activity activity, android.os.Bundle savedInstanceState) {
            events.add("created:" + (activity == FunSdk.getActivity()));
        }

        @Override
        public void onStarted() {
            events.add("started");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result:" + requestCode + "," + resultCode);
        }

        @Override
        public void onStopped() {
            events.add("stopped");
        }
    }

    @Test
    public void dispatchesToEveryRegisteredCallbackUntilUnregistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        FunSdk.registerLifecycleCallback("first", first);
        // The first callback is keyed by a string and the second by itself; only the second is
        // removed below, through its own key.
        FunSdk.registerLifecycleCallback(second, second);

        FunSdk.onCreated(activity, null);
        FunSdk.onStarted();
        FunSdk.onActivityResult(7, Activity.RESULT_OK, null);
        assertSame(activity, FunSdk.getActivity());
        assertTrue(FunSdk.isAppInForeground());

        FunSdk.unregisterLifecycleCallback(second);
        FunSdk.onStopped();

        // Activity.RESULT_OK is -1, which gives result:7,-1.
        assertEquals(List.of("created:true", "started", "result:7,-1", "stopped"), first.events);
        assertEquals(List.of("created:true", "started", "result:7,-1"), second.events);
        // onStopped alone flips the foreground flag back to false.
        assertFalse(FunSdk.isAppInForeground());
    }
}
