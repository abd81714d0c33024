package com.obterex.sdk.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stub.server.AttributionHandlers;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttributionStartTest {

    @Test
    public void openLoginAndMediaLogReachCollector() throws Exception {
        StubServer.start();
        FPX.init(new HashMap<>(), (wrapper, function, result) -> { });

        JSONObject open = Collector.awaitEvent("open", e -> true);
        assertEquals("3001", open.getString("app_id"));
        // sub_channel_id "1" + extr.package_label "ad01" of the advert module
        assertEquals("1.ad01", open.getString("package_label"));

        // as the platform posts it after a successful login
        FPXUserData user = new FPXUserData();
        user.accountId = "acc-7";
        FPXData.getInstance().updateUserData(user);
        FPXEventHandler.buildEvent().setTag("platform_login").post();
        Collector.awaitEvent("login", e -> "acc-7".equals(e.optString("user_id")));

        Map<String, Object> media = new HashMap<>();
        media.put("media", "toutiao");
        BaseWrapperManager.getInstance().innerCommunication("advert", "advert_name", media);
        JSONObject mediaLog = Collector.awaitEvent("media_log", e -> true);
        assertEquals("toutiao", mediaLog.getJSONObject("extra_info").getString("media"));
        assertEquals("acc-7", mediaLog.getString("user_id"));
        // every upload carried a valid signature and event count
        assertTrue(AttributionHandlers.REJECTED.toString(), AttributionHandlers.REJECTED.isEmpty());
    }
}
