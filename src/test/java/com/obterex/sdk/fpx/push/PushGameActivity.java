/*
 * Plays the game for the push tests. onCreate hands the activity to FPX and calls init with a
 * listener that prints every callback and keeps the push ones as "function result". onStart,
 * onStop and onNewIntent forward to FPX.lifecycle. start runs setup, so create, start and resume
 * all happen.
 */
package com.obterex.sdk.fpx.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.fpx.core.FPX;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stub.server.StubServer;

/**
 * The game as the push tests need it: forwards its lifecycle to FPX and keeps every push callback.
 */
public class PushGameActivity extends Activity {
    /** "function result" of every push callback the game heard */
    public static final List<String> CALLBACKS = Collections.synchronizedList(new ArrayList<>());

    /** Starts the stand-in servers and the game; the person agreed to the privacy terms at an earlier start. */
    public static ActivityController<PushGameActivity> start() throws Exception {
        StubServer.start();
        // The flag is written before setup, because onCreate calls init during setup.
        FunSPref.putBool(RuntimeEnvironment.getApplication(), "Key_Sp_Is_Privacy_First", false);
        return Robolectric.buildActivity(PushGameActivity.class).setup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FPX.lifecycle.onCreated(this, savedInstanceState);
        // Every new activity calls init again, and all of them add to the same static list.
        FPX.init(new HashMap<>(), (wrapper, function, result) -> {
            System.out.println("[game] " + wrapper + "." + function + " " + result);
            if ("push".equals(wrapper)) {
                CALLBACKS.add(function + " " + result);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FPX.lifecycle.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FPX.lifecycle.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FPX.lifecycle.onNewIntent(intent);
    }

    /** The first callback of this function, waiting up to 5 s for it while the main looper runs. */
    public static JSONObject await(String function) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // Iterates over a copy so callbacks added from other threads can't break the loop.
            // Matches are not removed, so callers clear CALLBACKS before waiting.
            for (String callback : new ArrayList<>(CALLBACKS)) {
                if (callback.startsWith(function + " ")) {
                    return new JSONObject(callback.substring(function.length() + 1));
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // Returns null on timeout, and callers assert not null.
        return null;
    }
}
