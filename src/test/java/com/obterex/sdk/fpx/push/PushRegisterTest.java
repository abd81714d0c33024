/*
 * Drives the push wrapper through FPX.call and reads each answer with PushGameActivity.await,
 * checking the code and pushToken in the result JSON and, for registration, the request body
 * recorded in PushHandlers.REGISTERED. The game is started once for the whole class, and its
 * callback list is emptied before each test. User data and JPush state carry over from test to
 * test, so the fixed name order matters.
 */
package com.obterex.sdk.fpx.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.jpush.services.JPushReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

import stub.server.PushHandlers;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushRegisterTest {
    /**
     * Static so the game is started only once even though JUnit makes a new instance for each
     * test.
     */
    private static boolean started;

    @Before
    public void start() throws Exception {
        if (!started) {
            started = true;
            PushGameActivity.start();
        }
        PushGameActivity.CALLBACKS.clear();
    }

    @Test
    public void beforeRegisterRequestTokenWaitsForJPush() throws Exception {
        FPX.call("push", "requestDeviceToken", new HashMap<>());
        // JPush reports its connection
        new JPushReceiver().onConnected(RuntimeEnvironment.getApplication(), true);

        JSONObject result = PushGameActivity.await("requestDeviceToken");
        assertEquals(1, result.getInt("code"));
        // The pushToken must equal the id JPushInterface holds, and its getRegistrationID ignores
        // the context, so null is passed.
        assertEquals(JPushInterface.getRegistrationID(null), result.getJSONObject("data").getString("pushToken"));
    }

    @Test
    public void registerSendsTokenAndAccountToPushServer() throws Exception {
        FPXUserData user = new FPXUserData();
        user.accountId = "acc-42";
        FPXData.getInstance().updateUserData(user);

        FPX.call("push", "registerDeviceToken", new HashMap<>());

        JSONObject result = PushGameActivity.await("registerDeviceToken");
        assertEquals(1, result.getInt("code"));
        String token = result.getJSONObject("data").getString("pushToken");
        assertFalse(token.isEmpty());
        // The newest entry is the body of this test's register request.
        JSONObject sent = PushHandlers.REGISTERED.get(PushHandlers.REGISTERED.size() - 1);
        assertEquals(token, sent.getString("device_token"));
        assertEquals("acc-42", sent.getString("user_id"));
        assertEquals("10001", sent.getString("app_id"));
        assertEquals("jpush", sent.getString("channel"));

        // the stored token is answered at once
        PushGameActivity.CALLBACKS.clear();
        FPX.call("push", "requestDeviceToken", new HashMap<>());
        assertEquals(token, PushGameActivity.await("requestDeviceToken").getJSONObject("data").getString("pushToken"));
    }

    @Test
    public void registerWithoutAccountGives30100AndSendsNothing() throws Exception {
        FPXData.getInstance().clear();
        int before = PushHandlers.REGISTERED.size();

        FPX.call("push", "registerDeviceToken", new HashMap<>());

        assertEquals(30100, PushGameActivity.await("registerDeviceToken").getInt("code"));
        // Gives any background request time to reach the server before the count is compared;
        // without the wait the check could pass too early.
        Thread.sleep(300);
        assertEquals(before, PushHandlers.REGISTERED.size());
    }
}
