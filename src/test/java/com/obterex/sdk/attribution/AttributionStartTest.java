/*
 * End-to-end test that starting the game sends attribution events to the local collector. Three
 * events are checked: open, with app id and package label; login, sent after a platform login call
 * and carrying the account id and the device id the collector issued; and media_log, sent after
 * the advert module reports a media name. An empty REJECTED list shows that every upload passed
 * the collector's checks.
 */
package com.obterex.sdk.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperConfigInternal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stub.server.AttributionHandlers;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttributionStartTest {

    @Test
    public void openLoginAndMediaLogReachCollector() throws Exception {
        StubServer.start();
        // without a private host the device token goes to the fingerprint entry's url
        WrapperConfigInternal.getInstance().getFpxConfig(RuntimeEnvironment.getApplication())
                .getJSONObject("http_domain").getJSONObject("fingerprint").remove("smPrivateHost");
        Collector.startGame();

        JSONObject open = Collector.awaitEvent("open", e -> true);
        assertEquals("3001", open.getString("app_id"));
        // sub_channel_id "1" + extr.package_label "ad01" of the advert module
        assertEquals("1.ad01", open.getString("package_label"));

        // the platform (vivo stand-in account) posts "platform_login" once the login succeeds
        FPX.call("platform", "login", new HashMap<>());
        // login is sent only after the platform login succeeds, so the test waits for it instead
        // of reading EVENTS directly.
        JSONObject login = Collector.awaitEvent("login", e -> true);
        String accountId = FPXData.getInstance().getUserData().accountId;
        assertFalse(accountId.isEmpty());
        assertEquals(accountId, login.getString("user_id"));
        // The first device id handed out by the collector must come back in fp_device_id.
        assertEquals(AttributionHandlers.DEVICE_IDS.values().iterator().next(), login.getString("fp_device_id"));

        Map<String, Object> media = new HashMap<>();
        media.put("media", "toutiao");
        // The media name sent over the wrapper's inner channel must come back inside extra_info,
        // together with the logged-in user id.
        BaseWrapperManager.getInstance().innerCommunication("advert", "advert_name", media);
        JSONObject mediaLog = Collector.awaitEvent("media_log", e -> true);
        assertEquals("toutiao", mediaLog.getJSONObject("extra_info").getString("media"));
        assertEquals(accountId, mediaLog.getString("user_id"));
        // every upload carried a valid signature and event count
        assertTrue(AttributionHandlers.REJECTED.toString(), AttributionHandlers.REJECTED.isEmpty());
    }
}
