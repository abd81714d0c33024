/*
 * Holds the callback base class that the SDK fans activity lifecycle events out to; FunLifecycle
 * only groups it and can't be instantiated. Every hook is an empty default, so a subclass
 * overrides just the events it needs and ignores the rest.
 */
package com.milavia.sdk.base.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 的生命周期回调，由 FunSdk.onXxx 分发给 FunSdk.registerLifecycleCallback 注册的每个回调。
 */
public final class FunLifecycle {

    private FunLifecycle() {
    }

    /**
     * 各钩子默认不做任何事，按需覆写。除 onCreated 外，当前 Activity 由 FunSdk.getActivity() 取得。
     */
    public abstract static class LifecycleCallback {

        public void onCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onStarted() {
        }

        public void onResumed() {
        }

        public void onPaused() {
        }

        public void onStopped() {
        }

        public void onRestarted() {
        }

        public void onNewIntent(Intent intent) {
        }

        /**
         * On Android, data may be null when the started activity returned no result intent.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        /**
         * The two arrays run in parallel: grantResults[i] is the outcome for permissions[i].
         */
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onDestroyed() {
        }
    }
}
