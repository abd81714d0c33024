/*
 * Drives ExampleGameActivity under Robolectric from a plain-text steps file and prints what
 * happens at each step. run starts StubServer and reads every line. It launches the activity up
 * front unless a launch line exists, then sends each line to FPX.callString, tap, back,
 * answerPermission, launch or settle. After every step it runs the main looper for about 100 ms,
 * then prints and clears the error-level log lines, so each step's errors appear right under it.
 * controller is the shared state that tap, back and answerPermission act on, so those steps need a
 * launch before them.
 */
package com.obterex.sdk.fpx.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/**
 * Runs the example game under Robolectric (the host) with the stand-in servers, and carries out a steps
 * file (-Dsteps=FILE), one step a line:
 * call WRAPPER FUNCTION {json} | tap VISIBLE TEXT | back | permission grant|deny | wait MS | launch
 * The game starts at the "launch" step (steps before it run before FPX.init), or first when there is none;
 * "" stands for an empty name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /**
     * Null until launch runs; roots, back and answerPermission all read it.
     */
    private ActivityController<ExampleGameActivity> controller;
    /**
     * The request most recently answered, compared by identity, so a second permission step does
     * not answer the same request again while Robolectric still reports it as the last one.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        StubServer.start();
        // Defaults to examples/steps.txt when -Dsteps is not given; the whole file is read before
        // any step runs.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("steps", "examples/steps.txt")));
        // Only a line that is exactly launch counts here; without one the activity is set up
        // before the first step.
        if (!lines.contains("launch")) {
            launch();
        }
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // At most 4 tokens, so the JSON of a call keeps its inner spaces: call W F {"a": 1}
            // gives call, W, F and {"a": 1}.
            String[] parts = line.split("\\s+", 4);
            switch (parts[0]) {
                case "call":
                    // A call without JSON passes an empty map; name turns a literal "" token into
                    // an empty wrapper or function name.
                    String result = FPX.callString(name(parts[1]), name(parts[2]), toMap(parts.length > 3 ? parts[3] : "{}"));
                    System.out.println("[result] " + result);
                    break;
                case "tap":
                    // Takes everything after the word tap, so visible text with spaces, such as
                    // Log in, is matched whole.
                    tap(line.substring(4).trim());
                    break;
                case "back":
                    back();
                    break;
                case "permission":
                    // Any word other than grant counts as a denial.
                    answerPermission("grant".equals(parts[1]));
                    break;
                case "launch":
                    launch();
                    break;
                case "wait":
                    settle(Long.parseLong(parts[1]));
                    break;
                default:
                    System.out.println("[launcher] unknown step: " + line);
            }
            // Every step, including unknown ones, is followed by about 100 ms of looper and real
            // time, so posted work runs before the errors are printed.
            settle(100);
            printErrors();
        }
        StubServer.stop();
    }

    /** The SDK's error log lines since the last step. */
    private static void printErrors() {
        // Only ERROR and higher levels (ERROR, ASSERT) are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.ERROR) {
                System.out.println("[log] " + item.msg);
            }
        }
        // Clearing makes the next call print only lines logged after this one.
        ShadowLog.clear();
    }

    private void launch() throws InterruptedException {
        // setup() runs create, start, postCreate, resume and visible, so every forwarded callback
        // up to onResume reaches FPX.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // 300 ms lets work started during init run before the next step.
        settle(300);
    }

    private static String name(String token) {
        // The steps file writes "" for an empty name because an empty token cannot survive the
        // whitespace split.
        return "\"\"".equals(token) ? "" : token;
    }

    /** Lets the main looper and background work run for about ms milliseconds. */
    private static void settle(long ms) throws InterruptedException {
        // Alternates 50 ms of simulated main-looper time with 50 ms of real sleep, so both
        // main-thread tasks and real background threads move on. Even ms 0 runs one round;
        // settle(100) runs about two.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // A final idle runs what the last sleep posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> toMap(String json) throws Exception {
        // Converts one level deep: a top-level array becomes a List, JSONObject.NULL becomes null,
        // and nested objects stay JSONObject. Example: {"a":[1,2],"b":null} gives a=[1, 2],
        // b=null. Invalid JSON throws and ends the run.
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof org.json.JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((org.json.JSONArray) value).length(); i++) {
                    list.add(((org.json.JSONArray) value).get(i));
                }
                value = list;
            }
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }

    /** A person's tap on the shown view (SDK screen, dialog or game window) that carries this text. */
    private void tap(String text) {
        // Dialog windows come before the activity window, so text shown in a dialog wins over the
        // same text in the game behind it.
        List<View> roots = roots();
        for (View root : roots) {
            View view = find(root, text);
            if (view != null) {
                View target = view;
                // Climbs to the nearest clickable ancestor, since a label often sits inside a
                // clickable container; it stops at the top view when none is clickable and clicks
                // that one.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                System.out.println("[launcher] tapped \"" + text + "\"");
                printPages();
                return;
            }
        }
        // Links are tried only after no visible view in any root shows the exact text.
        for (View root : roots) {
            if (tapLink(root, text)) {
                System.out.println("[launcher] tapped link \"" + text + "\"");
                printPages();
                return;
            }
        }
        System.out.println("[launcher] nothing shows \"" + text + "\"");
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing and having a window are searched.
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        // The activity window always comes last.
        roots.add(controller.get().getWindow().getDecorView());
        return roots;
    }

    /** A tap on a link (clickable span) inside a text. */
    private static boolean tapLink(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String linkText = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                // The trimmed span text must equal the step text, either as is or with 《 and 》
                // removed, so 《Terms》 is tapped with tap Terms.
                if (linkText.replace("《", "").replace("》", "").trim().equals(text) || linkText.trim().equals(text)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            // Children are walked from last to first, as in find, so views drawn on top are
            // checked first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (tapLink(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Prints the web pages that SDK screens show. */
    private void printPages() {
        for (View root : roots()) {
            printPages(root);
        }
    }

    private static void printPages(View view) {
        // A hidden WebView is skipped, and a WebView's own children are never searched.
        if (view instanceof WebView && view.isShown()) {
            System.out.println("[screen] web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so nothing under it can be tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the whole trimmed text counts: tap Log does not hit a view showing Log in.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The person's back key through the game activity's onKeyDown. */
    private void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Called directly, so only the activity's onKeyDown runs and no key-up follows.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, down);
        // Android's Activity starts tracking the back key (to go back on release) only when the SDK left it to the game.
        boolean toGame = (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0;
        System.out.println(toGame ? "[launcher] back not consumed by the SDK: the game handles it" : "[launcher] back consumed by the SDK");
    }

    /** The person's answer to Android's permission dialog: the game pauses while it shows, then resumes. */
    private void answerPermission(boolean grant) {
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) {
            System.out.println("[launcher] no permission request is showing");
            return;
        }
        // Every permission in the request gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        // Recorded before the result goes out, so a repeated permission step finds this request
        // already answered.
        answered = request;
        // Pause and resume around the result, as when the system dialog covers the game: FPX sees
        // onPause, the result, then onResume.
        controller.pause();
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
    }
}
