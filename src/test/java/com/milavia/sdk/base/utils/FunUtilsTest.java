/*
 * Checks FunJson's null-tolerant helpers and FunResUtil's lookup of string resources by name.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavia.sdk.base.FunSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunUtilsTest {

    @Test
    public void jsonNullAndBadInputGiveDefaults() {
        // Null and malformed JSON both yield an empty object rather than null or an exception, so
        // the later calls on bad run against a real empty object.
        assertEquals(0, FunJson.toJObject(null).length());
        JSONObject bad = FunJson.toJObject("{\"a\": 1");
        assertEquals(0, bad.length());
        assertNull(FunJson.optJObject(null, "extr"));
        assertEquals("d", FunJson.optString(null, "k", "d"));
        // The two-argument optString falls back to the empty string.
        assertEquals("", FunJson.optString(bad, "k"));
        assertEquals(0, FunJson.optInt(null, "code"));
        assertFalse(FunJson.optBool(null, "limit18"));
        // put on a null object must not throw; reaching the next line is the assertion.
        FunJson.put(null, "k", "v");

        JSONObject ok = FunJson.toJObject("{\"extr\":{\"key\":\"v\",\"n\":3,\"b\":true}}");
        JSONObject extr = FunJson.optJObject(ok, "extr");
        assertEquals("v", FunJson.optString(extr, "key", ""));
        assertEquals(3, FunJson.optInt(extr, "n"));
        assertTrue(FunJson.optBool(extr, "b"));
    }

    @Test
    public void getStringLooksUpResourceByName() {
        // getString resolves names through the context given to FunSdk, so that context is set
        // first; an unknown name gives the empty string.
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        assertEquals("FPX Example", FunResUtil.getString("app_name"));
        assertEquals("", FunResUtil.getString("no_such_string_name"));
    }
}
