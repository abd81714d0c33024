/*
 * Opens the Children Protection Rules link from the consent tips and checks the ShowHtmlView it
 * puts on top. Its WebView loads that page, the first ImageView child goes back in web history
 * while there is any, and the second one closes the page to show the tips again.
 */
package com.obterex.sdk.privacy;

import static com.obterex.sdk.privacy.PrivacyTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obterex.sdk.privacy.view.PrivacyTipsView;
import com.obterex.sdk.privacy.view.ShowHtmlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    @Test
    public void linkOpensItsPageAndBackWalksHistoryThenCloses() {
        Activity activity = startGame();
        tapLink(activity, "Children Protection Rules");

        ShowHtmlView page = topView(activity, ShowHtmlView.class);
        assertNotNull(page);
        assertNotNull(find(page, "Children Protection Rules", false));
        WebView web = webView(page);
        // ImageView children are collected in layout order; judged by their effect below, the
        // first steps back and the second closes.
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof ImageView) {
                buttons.add(page.getChildAt(i));
            }
        }
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("http://127.0.0.1:18760/privacy/child_protect.html", shadowWeb.getLastLoadedUrl());

        // 页面内跳转后，返回先回到上一页
        shadowWeb.pushEntryToHistory(shadowWeb.getLastLoadedUrl());
        shadowWeb.pushEntryToHistory("http://127.0.0.1:18760/privacy/child_protect_more.html");
        assertTrue(web.canGoBack());
        buttons.get(0).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        // Still on top, so going back within the page does not close it.
        assertSame(page, topView(activity, ShowHtmlView.class));

        buttons.get(1).performClick();
        assertNull(page.getParent());
        assertNotNull(topView(activity, PrivacyTipsView.class));
    }
}
