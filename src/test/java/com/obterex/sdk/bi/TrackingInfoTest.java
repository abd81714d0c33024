/*
 * Checks that FunLogAgent's tracking info is an empty string before FPX.init and a JSON object
 * carrying the app id after it.
 */
package com.obterex.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TrackingInfoTest {

    @Test
    public void trackingInfoIsEmptyUntilInit() throws Exception {
        assertEquals("", FunLogAgent.getInstance().getTrackingInfo());

        // the game activity is forwarded before init; consent was given at an earlier start
        FPX.lifecycle.onCreated(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        com.milavia.sdk.base.utils.FunSPref.putBool(org.robolectric.RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
        // The result callback is ignored; init work posted to the main looper runs only on the
        // idle call below.
        FPX.init(new HashMap<>(), (wrapper, func, result) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject info = new JSONObject(FunLogAgent.getInstance().getTrackingInfo());
        assertEquals("3001", info.getString("app_id"));
    }
}
