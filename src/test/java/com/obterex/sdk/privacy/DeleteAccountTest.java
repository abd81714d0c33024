/*
 * Checks what privacy.deleteAccount shows for the login channel named in the wrapper config. The
 * official account channel opens a ShowHtmlView whose WebView loads the privacy page, with app,
 * channel, package and the URL-encoded session key in the query. A success message through the
 * page's FunH5SDK bridge then makes the game receive a platform.logout callback. Any other channel
 * only shows a tips view, which OK closes. The game is started once for the class, with consent
 * already stored.
 */
package com.obterex.sdk.privacy;

import static com.obterex.sdk.privacy.PrivacyTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.wrapper.WrapperConfigInternal;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.privacy.view.ChannelDeleteAccountTipsView;
import com.obterex.sdk.privacy.view.ShowHtmlView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    private static Activity sActivity;

    @Before
    public void startOnce() {
        // Started only once and kept for both tests, because the views they inspect are added to
        // this activity.
        if (sActivity == null) {
            FunSPref.putBool(RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
            sActivity = startGame();
        }
    }

    /** The platform sdk_list that deleteAccount reads names this login channel. */
    private static void useChannel(String sdkId, String sdkType) throws Exception {
        JSONObject sdk = new JSONObject().put("sdk_id", sdkId).put("sdk_type", sdkType);
        // Replaces the whole platform object, so each test sees only the one channel it names.
        WrapperConfigInternal.getInstance().getWrapperConfig(FunSdk.getAppContext())
                .put("platform", new JSONObject().put("sdk_list", new JSONArray().put(sdk)));
    }

    @Test
    public void officialAccountOpensDeletePageAndSuccessLogsOut() throws Exception {
        useChannel("fp_account_cn", "ChannelUseTypeLoginPay");
        // The key holds '+', '/' and '=' so the URL check proves encoding: they must arrive as
        // %2B, %2F and %3D.
        FPXData.getInstance().getUserData().sessionKey = "sk+1/2=";
        FPX.call("privacy", "deleteAccount", new HashMap<>());
        idle();

        ShowHtmlView page = topView(sActivity, ShowHtmlView.class);
        assertNotNull(find(page, "Delete Account", false));
        WebView web = webView(page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18760/privacy?app_id=10001&channel_id=vivo&sub_channel_id=1&package_id=20001&session_key=sk%2B1%2F2%3D&"));
        assertTrue(url, url.endsWith("&os=android"));

        // 页面报告删除成功
        ((FunH5SDK.JsBridge) shadowOf(web).getJavascriptInterface("FunH5SDK")).postMessage("deleteAccount", "1");
        idle();
        // The callbacks list is static and never cleared, so any matching entry is accepted rather
        // than only the last one.
        assertTrue(callbacks.toString(), callbacks.stream().anyMatch(c -> c.startsWith("platform.logout") && c.contains("\"logoutSource\":1")));
    }

    @Test
    public void otherChannelShowsChannelTips() throws Exception {
        useChannel("vivo", "ChannelUseTypeOnlyLogin");
        FPX.call("privacy", "deleteAccount", new HashMap<>());
        idle();

        ChannelDeleteAccountTipsView tips = topView(sActivity, ChannelDeleteAccountTipsView.class);
        assertNotNull(find(tips, "This account belongs to the channel. Please delete it in the channel's own account center.", false));
        tap(sActivity, "OK");
        // A null parent shows that OK removed the tips view from the screen.
        assertNull(tips.getParent());
    }
}
