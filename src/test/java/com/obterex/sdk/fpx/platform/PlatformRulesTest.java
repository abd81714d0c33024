/*
 * Checks platform rules on the shared PlatformGame: the real-name age limit at login, a paid
 * order, an order paid but never heard by the game, and a bad plugin config. Each test starts with
 * an empty callback list. After each test, reset turns limit18 off and sets the pay result back to
 * -1. Test order is not fixed, so each test that needs an account logs in on its own.
 */
package com.obterex.sdk.fpx.platform;

import static com.obterex.sdk.fpx.platform.PlatformGame.await;
import static com.obterex.sdk.fpx.platform.PlatformGame.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.PlatformHandlers;

/** Real-name limit, paid orders and missed orders. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    @Before
    public void start() throws Exception {
        PlatformGame.start();
        PlatformGame.CALLBACKS.clear();
    }

    @After
    public void reset() throws Exception {
        BaseWrapperManager.getInstance().getHttpDomainConfig("auth").put("limit18", false);
        VivoUnionSDK.setPayResult(-1);
    }

    @Test
    public void minorIsRefusedUnderLimit18() throws Exception {
        BaseWrapperManager.getInstance().getHttpDomainConfig("auth").put("limit18", true);
        // Real-name info for a 16-year-old.
        VivoUnionSDK.setRealNameInfo(true, 16);
        // The request count before login. The same count afterwards shows the refused login sent
        // nothing new to PlatformHandlers.
        int verifies = PlatformHandlers.REQUESTS.size();

        call("login");

        assertEquals(10101, await("login").getInt("code"));
        assertEquals(FunResUtil.getString("fpx__limit18"), ShadowToast.getTextOfLatestToast());
        assertEquals(verifies, PlatformHandlers.REQUESTS.size());
    }

    @Test
    public void paidOrderReachesCode1AndIsReportedComplete() throws Exception {
        call("login");
        assertEquals(1, await("login").getInt("code"));
        // With pay result 0, the order finishes with code 1 and is reported to vivo once.
        VivoUnionSDK.setPayResult(0);

        call("pay", "productId", "gem_300", "productName", "300 Gems", "price", 30);

        assertEquals(1, await("pay").getInt("code"));
        assertEquals(1, VivoUnionSDK.REPORTED_ORDERS.size());
    }

    @Test
    public void missedOrderIsVerifiedAndReportedAtLogin() throws Exception {
        call("login");
        await("login");
        // paid at vivo and at the platform server, but the game died before it heard the result
        PlatformHandlers.PAID.add("FP-MISSED");
        VivoUnionSDK.setPayResult(0);
        List<OrderResultInfo> paid = new ArrayList<>();
        // Paid at vivo directly rather than through FPX, so the game never gets a pay callback for
        // FP-MISSED.
        VivoUnionSDK.payV2(PlatformGame.activity, new VivoPayInfo.Builder().setCpOrderNo("FP-MISSED")
                .setOrderAmount("600").build(), (code, info) -> paid.add(info));
        PlatformGame.idle(50);

        // The second login checks for missed orders. Reporting happens in the background, so the
        // loop waits up to 100 rounds for the transaction number.
        call("login");
        await("login");
        for (int i = 0; i < 100 && !VivoUnionSDK.REPORTED_ORDERS.contains(paid.get(0).getTransNo()); i++) {
            PlatformGame.idle(50);
        }

        assertTrue(PlatformHandlers.VERIFIED.contains("FP-MISSED"));
        assertTrue(VivoUnionSDK.REPORTED_ORDERS.contains(paid.get(0).getTransNo()));
    }

    @Test
    public void badPluginConfigReports10200() throws Exception {
        // A plugin entry with only a class name makes init report 10200.
        PlatformWrapper.getInstance().attachBaseContext(PlatformGame.activity.getApplication(), PlatformGame.activity,
                "{\"sdk_list\":[{\"plugin_class_name\":\"com.obterex.sdk.fpx.vivo.PlatformVivo\"}]}");

        assertEquals(10200, await("init").getInt("code"));
    }
}
