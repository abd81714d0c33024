/*
 * Checks that with consent stored from an earlier start, the game starts without the tips view and
 * gets one privacy event with isAgree true.
 */
package com.obterex.sdk.privacy;

import static com.obterex.sdk.privacy.PrivacyTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.privacy.view.PrivacyTipsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivacySecondStartTest {

    @Test
    public void agreedBeforeGoesStraightOn() {
        // 上次启动已同意
        FunSPref.putBool(RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
        // The flag must be written before startGame, which runs init.
        Activity activity = startGame();
        assertNull(topView(activity, PrivacyTipsView.class));
        assertEquals(Arrays.asList(true), privacyEvents);
    }
}
