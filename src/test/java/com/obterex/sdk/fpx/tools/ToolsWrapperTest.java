/*
 * Checks that FPX.init asks the tools server for the client IP exactly once and stores the answer
 * in DeviceUtils' device info, pumping the main looper until the value appears.
 */
package com.obterex.sdk.fpx.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.obterex.sdk.fpx.core.FPX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stub.server.StubServer;
import stub.server.ToolsHandlers;

@RunWith(RobolectricTestRunner.class)
public class ToolsWrapperTest {

    @Test
    public void clientIpStoredAtInit() throws Exception {
        StubServer.start();
        try {
            // the game activity is forwarded before init; consent was given at an earlier start
            FPX.lifecycle.onCreated(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
            // Written before init so that init does not stop at the privacy tips.
            com.milavia.sdk.base.utils.FunSPref.putBool(org.robolectric.RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
            FPX.init(new HashMap<>(), (wrapper, function, result) -> { });
            // Polls for at most 5 seconds, running queued main-thread tasks each round so work
            // posted there can finish; on timeout the asserts below fail.
            long end = System.currentTimeMillis() + 5000;
            while (DeviceUtils.getDeviceInfo().clientIP.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("127.0.0.1", DeviceUtils.getDeviceInfo().clientIP);
            assertEquals(1, ToolsHandlers.CLIENT_IP_REQUESTS.size());
        } finally {
            // In finally so a failed assert still stops the server.
            StubServer.stop();
        }
    }
}
