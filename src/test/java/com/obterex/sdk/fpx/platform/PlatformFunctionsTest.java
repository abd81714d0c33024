/*
 * Walks each platform function through FPX in the order a game uses them: init, login, role data,
 * products, pay, forum, account deletion, logout and exit. All tests share the one game from
 * PlatformGame. The tests depend on each other, since b_ logs in the account the later ones act
 * on, and i_ finishes the activity and kills the process, so it has to stay last.
 * PlatformGame.await removes each callback it reads, so every awaited result needs its own call.
 */
package com.obterex.sdk.fpx.platform;

import static com.obterex.sdk.fpx.platform.PlatformGame.await;
import static com.obterex.sdk.fpx.platform.PlatformGame.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.ViewGroup;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperConfigInternal;
import com.obterex.sdk.fpx.platform.view.PlatformIsDebugTipsView;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashMap;
import java.util.Map;

import stub.server.PlatformHandlers;

/** Each platform function through FPX as the game calls it, in the order a game calls them. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformFunctionsTest {

    @Test
    public void a_initReplayOpenUrlAndSandboxTips() throws Exception {
        // The env is set to sandbox before start, so init adds the debug tips view.
        WrapperConfigInternal.getInstance().getFpxConfig(RuntimeEnvironment.getApplication()).put("env", "sandbox");
        assertEquals(1, PlatformGame.start().getInt("code"));
        ViewGroup content = PlatformGame.activity.findViewById(android.R.id.content);
        // The tips view is the topmost child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof PlatformIsDebugTipsView);

        // A second FPX.init, with a VIEW intent on the activity, gives init again and reports the
        // intent's URI as openURL.
        PlatformGame.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?gift=7")));
        FPX.init(new HashMap<>(), (wrapper, function, result) -> { });
        assertEquals(1, await("init").getInt("code"));
        assertEquals("game://open?gift=7", await("openURL").getJSONObject("data").getString("openURL"));
    }

    @Test
    public void b_login() throws Exception {
        call("login");
        JSONObject result = await("login");
        assertEquals(1, result.getInt("code"));
        // The account id in the login result matches the one FPXData stored.
        assertEquals(FPXData.getInstance().getUserData().accountId, result.getJSONObject("data").getString("account_id"));
    }

    @Test
    public void c_roleData() throws Exception {
        call("createRole", "serverId", "s1", "serverName", "Dawn", "roleId", "r9", "roleName", "Ann", "level", "1");
        assertEquals("r9", await("createRole").getJSONObject("data").getString("roleId"));
        call("levelUp", "level", "12");
        call("enterGame", "vipLevel", "3");
        assertEquals("12", FPXData.getInstance().getGameData().roleLevel);
        assertEquals("r9", FPXData.getInstance().getGameData().roleId);
        // The last role handed to vivo carries the new level.
        assertTrue(VivoUnionSDK.ROLES.get(VivoUnionSDK.ROLES.size() - 1).toString().contains("roleLevel=12"));
    }

    @Test
    public void d_products() throws Exception {
        call("getProductsInfo");
        JSONObject product = await("getProductsInfo").getJSONObject("data").getJSONArray("products").getJSONObject(0);
        assertEquals("gem_60", product.getString("productId"));
        // The price comes back as text with two decimals.
        assertEquals("6.00", product.getString("price"));
    }

    @Test
    public void e_payUnpaid() throws Exception {
        call("pay", "productId", "gem_60", "productName", "60 Gems", "price", "6");
        // An unpaid order ends with code 10300, and the order PlatformHandlers recorded keeps the
        // product name.
        assertEquals(10300, await("pay").getInt("code"));
        assertEquals("60 Gems", PlatformHandlers.ORDERS.values().iterator().next().getString("product_name"));
    }

    @Test
    public void f_forum() throws Exception {
        assertTrue(FPX.callBool("platform", "hasForum", new HashMap<>()));
        call("openForum");
        assertTrue(VivoUnionSDK.JUMPS.contains(VivoConstants.JumpType.FORUM));
    }

    @Test
    public void g_deleteAccountWithoutChannelSupport() throws Exception {
        // deleteAccount is sent through innerCommunication. Without channel support, the result
        // code is 10400.
        BaseWrapperManager.getInstance().innerCommunication("platform", "deleteAccount", new HashMap<>());
        assertEquals(10400, await("deleteAccount").getInt("code"));
    }

    @Test
    public void h_logoutAndLogoutSource() throws Exception {
        call("logout");
        assertEquals(1, await("logout").getInt("code"));
        // Logout resets the stored account id to "".
        assertEquals("", FPXData.getInstance().getUserData().accountId);

        Map<String, Object> event = new HashMap<>();
        event.put("code", 1);
        event.put("msg", "account deleted");
        event.put("logoutSource", 1);
        // A logout event from inside the SDK passes its logoutSource on to the game's logout
        // result.
        BaseWrapperManager.getInstance().innerCommunication("platform", "logout", event);
        assertEquals(1, await("logout").getJSONObject("data").getInt("logoutSource"));
    }

    @Test
    public void i_exit() throws Exception {
        call("exit");
        // Gives the exit dialog time to show before it is looked up.
        PlatformGame.idle(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, await("exit").getInt("code"));
        assertTrue(PlatformGame.activity.isFinishing());
        // The process kill is checked only after a longer idle following the finish.
        PlatformGame.idle(300);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
