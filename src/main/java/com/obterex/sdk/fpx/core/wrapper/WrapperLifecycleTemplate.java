/*
 * Abstract base with empty callbacks for each activity event that BaseCoreWrapper forwards, so a
 * wrapper's template overrides only the events it handles. Because the class is abstract, it must
 * be subclassed even when nothing is overridden.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * wrapper 的生命周期模板：按需重写
 */
public abstract class WrapperLifecycleTemplate {

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }
}
