/*
 * Drives FPX through the calls a game makes: before init, after init, a permission request, new
 * intents, privacy consent and the permission step. The tests depend on each other. The static
 * callbacks list and the game controller built by startGame in b_ are reused by c_ to f_, so the
 * name-ordered sort matters, and running one test alone leaves game null. Each controller step is
 * paired by hand with the matching FPX.lifecycle call, as a game would forward it.
 */
package com.obterex.sdk.fpx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.permission.PermissionWrapper;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** FPX as a game uses it; the methods run in name order because FPX starts once per process. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FPXCoreTest {

    /**
     * Each entry is wrapper, a dot, function, a space, then the result. Later tests split at the
     * first space and parse the rest as JSON.
     */
    private static final List<String> callbacks = new ArrayList<>();
    private static ActivityController<Activity> game;

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /**
     * Follows a game start: the activity is created and handed to FPX before init, then started
     * and resumed with the matching lifecycle calls, and the main looper is idled so posted init
     * work runs.
     */
    private static void startGame() {
        game = Robolectric.buildActivity(Activity.class).create();
        FPX.lifecycle.onCreated(game.get(), null);
        FPX.init(new HashMap<>(), (wrapper, function, result) -> callbacks.add(wrapper + "." + function + " " + result));
        game.start().resume();
        FPX.lifecycle.onStart();
        FPX.lifecycle.onResume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a_beforeInitOnlyConfigAnswersAndBackClosesSdkView() {
        // Before init, getFPXConfig with a key answers, empty params give "", and checkPermission
        // gives "".
        assertEquals("10001", FPX.callString("platform", "getFPXConfig", params("key", "app_id")));
        assertEquals("", FPX.callString("platform", "getFPXConfig", Collections.emptyMap()));
        assertEquals("", FPX.callString("permission", "checkPermission", params("permission_name", "x")));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FPX.lifecycle.onCreated(activity, null);
        View view = new View(activity);
        FunViewManager.showView(view);
        assertNotNull(view.getParent());
        // A back press while an SDK view is showing removes the view and reports the key as
        // consumed. The second press finds nothing to close and returns false.
        assertTrue(FPX.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(view.getParent());
        assertFalse(FPX.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void b_afterInitCallsReachWrappersAndConvert() {
        startGame();
        Map<String, Object> key = params("key", "app_id");
        // One config value comes out per accessor: callInt parses it to 10001, callString returns
        // the text, and callBool gives false.
        assertEquals(10001, FPX.callInt("common", "getFPXConfig", key));
        assertEquals("10001", FPX.callString("common", "getFPXConfig", key));
        assertFalse(FPX.callBool("common", "getFPXConfig", key));
        // An empty wrapper, an empty function or an unknown wrapper each give "".
        assertEquals("", FPX.callString("", "getFPXConfig", key));
        assertEquals("", FPX.callString("common", "", key));
        assertEquals("", FPX.callString("nosuchwrapper", "anything", key));

        Map<String, Object> audio = params("permission_name", "android.permission.RECORD_AUDIO");
        // Before the grant, the false answer reads as "false" through callString and as 0 through
        // callInt.
        assertFalse(FPX.callBool("permission", "checkPermission", audio));
        assertEquals("false", FPX.callString("permission", "checkPermission", audio));
        assertEquals(0, FPX.callInt("permission", "checkPermission", audio));
        // Granting through the application shadow is enough for checkPermission to turn true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        assertTrue(FPX.callBool("permission", "checkPermission", audio));
    }

    @Test
    public void c_permissionRequestAnswerReachesListenerOnResume() throws Exception {
        String camera = "android.permission.CAMERA";
        FPX.call("permission", "requestPermission", params("permission_name", camera));
        assertEquals(camera, shadowOf(game.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so the lookup below sees only the answer to this request.
        callbacks.clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(camera);
        game.pause();
        FPX.lifecycle.onPause();
        // The result is delivered while the activity is paused. The test expects the listener to
        // hear it only after onResume, so the callbacks are read after resume.
        FPX.lifecycle.onRequestPermissionsResult(1, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        game.resume();
        FPX.lifecycle.onResume();
        // The text after the first space is JSON. Code 0 with granted false is the expected answer
        // to a denied request.
        String answer = callbacks.stream().filter(c -> c.startsWith("permission.requestPermission")).findFirst().get();
        JSONObject result = new JSONObject(answer.substring(answer.indexOf(' ') + 1));
        assertEquals(0, result.getInt("code"));
        assertFalse(result.getJSONObject("data").getBoolean("granted"));
    }

    @Test
    public void d_newIntentWithDataUriGivesOpenUrl() throws Exception {
        callbacks.clear();
        // Only the intent that carries a data URI yields platform.openURL. The empty intent adds
        // nothing, so exactly one URL is expected.
        FPX.lifecycle.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fpxgame://open/page?id=7")));
        FPX.lifecycle.onNewIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> urls = new ArrayList<>();
        for (String c : callbacks) {
            if (c.startsWith("platform.openURL")) {
                urls.add(new JSONObject(c.substring(c.indexOf(' ') + 1)).getJSONObject("data").getString("openURL"));
            }
        }
        assertEquals(Collections.singletonList("fpxgame://open/page?id=7"), urls);
    }

    @Test
    public void e_initWaitsForPrivacyConsentThenInitsTheRestOnce() {
        // Two seconds of looper time pass without platform.init, because init is held until the
        // privacy terms are accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(callbacks.stream().anyMatch(c -> c.startsWith("platform.init")));
        // The consent button is found by its text anywhere under the decor view.
        View agree = find(game.get().getWindow().getDecorView(), "Agree and Continue");
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The click leads to exactly one successful init result, starting with code 1.
        assertEquals(1, callbacks.stream().filter(c -> c.startsWith("platform.init {\"code\":1")).count());

        // Opening the privacy view again must not rerun the rest of init, so the count of all
        // platform.init callbacks stays 1.
        FPX.call("privacy", "open", new HashMap<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, callbacks.stream().filter(c -> c.startsWith("platform.init")).count());
    }

    @Test
    public void f_permissionStepAsksForProvidedPermissionsAndGoesOnAfterTheAnswer() {
        // A one-element array, so the lambda can set it.
        boolean[] next = {false};
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = "android.permission.READ_PHONE_STATE";
        // The request goes out at once, but the continuation is held back.
        PermissionWrapper.getInstance().init(Collections.singletonList(phoneState), () -> next[0] = true);
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(game.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(next[0]);
        // A pause followed by a resume is what lets the permission step go on to the continuation.
        FPX.lifecycle.onPause();
        FPX.lifecycle.onResume();
        assertTrue(next[0]);
    }

    /**
     * Depth-first search that tries children from last to first and returns the first TextView
     * whose text matches, or null. For a view that is not a ViewGroup the start index is -1, so
     * the loop never runs.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
