/*
 * Receives app lifecycle calls from FunLifecycle and forwards each one, arguments unchanged, to
 * every wrapper in BaseWrapperManager. Each method fetches the wrapper list again on every call,
 * so wrappers added later receive the events that follow. Wrappers are called one after another in
 * list order. An exception thrown by one wrapper ends that loop, so the wrappers after it miss
 * that event.
 */
package com.obterex.sdk.fpx.core.base;

import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

/**
 * 把 FunSdk 分发的生命周期转给每个 wrapper
 */
public class LifecycleCallback extends FunLifecycle.LifecycleCallback {

    @Override
    public void onStarted() {
        // Each lifecycle method maps to the matching wrapper hook, here onStarted to onStart.
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onStart();
        }
    }

    @Override
    public void onResumed() {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onResume();
        }
    }

    @Override
    public void onPaused() {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onPause();
        }
    }

    @Override
    public void onStopped() {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onStop();
        }
    }

    @Override
    public void onRestarted() {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            // Every wrapper sees every result, whatever the request code.
            wrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            // The method names differ: onRequestPermissionResult is forwarded to each wrapper's
            // onRequestPermissionsResult.
            wrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyed() {
        // Destruction is forwarded like the other events; the wrapper list itself is left
        // unchanged.
        for (BaseCoreWrapper wrapper : BaseWrapperManager.getInstance().getWrappers()) {
            wrapper.onDestroy();
        }
    }
}
