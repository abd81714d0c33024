/*
 * Passes every lifecycle callback of the host activity on to FPX.lifecycle, each after the
 * matching super call, so FPX sees events in the order Android delivers them. onCreate first
 * passes the activity to FPX.lifecycle.onCreated and only then calls FPX.init, with an empty
 * option map and a listener that prints the wrapper, function and result of every callback.
 * onKeyDown asks FPX.lifecycle first and uses the default Activity handling only when FPX returns
 * false.
 */
package com.obterex.sdk.fpx.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obterex.sdk.fpx.core.FPX;

import java.util.HashMap;

/**
 * The host game's part: forwards its lifecycle to FPX, starts FPX and prints every callback.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity and saved state are handed over before FPX.init runs, so init happens with
        // this activity already passed to the lifecycle.
        FPX.lifecycle.onCreated(this, savedInstanceState);
        // The empty map passes no options; the listener only prints, so callbacks have no effect
        // on the game.
        FPX.init(new HashMap<>(), (wrapper, function, result) ->
                System.out.println("[callback] " + wrapper + "." + function + " " + result));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FPX.lifecycle.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FPX.lifecycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FPX.lifecycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FPX.lifecycle.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FPX.lifecycle.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FPX.lifecycle.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FPX.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FPX.lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FPX.lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FPX.lifecycle.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit: when FPX.lifecycle.onKeyDown returns true, super.onKeyDown is never
        // called and the key stops here. ExampleLauncher.back reads the key's tracking flag to
        // tell which side handled it.
        return FPX.lifecycle.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
