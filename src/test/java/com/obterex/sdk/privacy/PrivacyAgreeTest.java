/*
 * On a first start with no stored consent, checks that the tips view shows its title and five
 * links, and that no privacy event fires until Agree and Continue is tapped. It then checks that
 * agreeing removes the view, stores consent and makes a later privacy.open answer at once.
 */
package com.obterex.sdk.privacy;

import static com.obterex.sdk.privacy.PrivacyTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.privacy.view.PrivacyTipsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreeTest {

    @Test
    public void firstStartShowsTipsAndAgreeLetsInitGoOn() {
        Activity activity = startGame();
        PrivacyTipsView tips = topView(activity, PrivacyTipsView.class);
        assertNotNull(tips);
        assertNotNull(find(tips, "User Agreement and Privacy Policy", false));
        TextView info = find(tips, "Confidentiality Agreement", true);
        Spanned text = (Spanned) info.getText();
        assertEquals(5, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // No event may fire while the user has not chosen.
        assertTrue(privacyEvents.isEmpty());

        tap(activity, "Agree and Continue");
        assertEquals(Arrays.asList(true), privacyEvents);
        assertNull(tips.getParent());
        // The default true makes this check fail if the key was never written.
        assertFalse(FunSPref.getBool(FunSdk.getAppContext(), "Key_Sp_Is_Privacy_First", true));

        // 已同意：open 直接回调，不再弹出
        FPX.call("privacy", "open", new HashMap<>());
        idle();
        assertEquals(Arrays.asList(true, true), privacyEvents);
        assertNull(topView(activity, PrivacyTipsView.class));
    }
}
