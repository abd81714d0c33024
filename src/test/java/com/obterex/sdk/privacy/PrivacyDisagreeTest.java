/*
 * Checks that back is swallowed while the consent tips or the exit dialog is up, and that Disagree
 * hides the tips and shows an Exit Game dialog without sending a privacy event. It also checks
 * that agreeing from that dialog sends one true event and removes both views.
 */
package com.obterex.sdk.privacy;

import static com.obterex.sdk.privacy.PrivacyTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.privacy.view.FPDialogView;
import com.obterex.sdk.privacy.view.PrivacyTipsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDisagreeTest {

    @Test
    public void backLeavesConsentAndDialogAndDisagreeThenConfirmAgrees() {
        Activity activity = startGame();
        PrivacyTipsView tips = topView(activity, PrivacyTipsView.class);
        assertTrue(back());
        assertSame(tips, topView(activity, PrivacyTipsView.class));

        tap(activity, "Disagree");
        assertEquals(View.INVISIBLE, tips.getVisibility());
        FPDialogView dialog = topView(activity, FPDialogView.class);
        assertNotNull(dialog);
        assertNotNull(find(dialog, "Exit Game", false));
        assertTrue(back());
        assertSame(dialog, topView(activity, FPDialogView.class));
        assertEquals(View.INVISIBLE, tips.getVisibility());
        assertTrue(privacyEvents.isEmpty());

        // The tips view is INVISIBLE, so find skips it and this taps the dialog's button with that
        // text.
        tap(activity, "Agree and Continue");
        assertEquals(Arrays.asList(true), privacyEvents);
        assertNull(dialog.getParent());
        assertNull(tips.getParent());
    }

    private static boolean back() {
        // True means the key went to the SDK's handler and was consumed there.
        return FPX.lifecycle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
