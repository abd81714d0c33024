/*
 * Holds process-wide state for the base library and fans out the lifecycle events the game
 * forwards to every registered callback. The state is the application Context, the game's current
 * Activity, a log flag and a started counter. Callbacks live in a LinkedHashMap keyed by any
 * object, so they run in registration order, and registering again under a key replaces that
 * callback but keeps its place. Each on* method first updates the shared state, then calls the
 * callbacks on a snapshot taken under the map's lock. onCreated should come first, since it sets
 * the Activity and, when still unset, the Context.
 */
package com.milavia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.lifecycle.FunLifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础库入口：保存应用 Context 与游戏当前 Activity，并把游戏转发来的生命周期分发给已注册的回调。
 */
public final class FunSdk {

    /**
     * Null until setAppContext or the first onCreated sets it.
     */
    private static Context sAppContext;
    private static Activity sActivity;
    private static boolean sLogEnable = false;
    // onStarted 与 onStopped 的差值，大于 0 表示应用在前台
    private static int sStartedCount = 0;
    private static final Map<Object, FunLifecycle.LifecycleCallback> sCallbacks = new LinkedHashMap<>();

    private FunSdk() {
    }

    public static void setAppContext(Context context) {
        // Prefers the application context, falls back to the given one when that is null, and a
        // null argument clears it.
        sAppContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static boolean isAppInForeground() {
        // Example: two onStarted calls and one onStopped leave the count at 1, so the app counts
        // as in the foreground.
        return sStartedCount > 0;
    }

    public static void registerLifecycleCallback(Object key, FunLifecycle.LifecycleCallback callback) {
        // A null key or callback is ignored without notice.
        if (key == null || callback == null) {
            return;
        }
        synchronized (sCallbacks) {
            sCallbacks.put(key, callback);
        }
    }

    public static void unregisterLifecycleCallback(Object key) {
        synchronized (sCallbacks) {
            sCallbacks.remove(key);
        }
    }

    // 复制一份再分发，回调里注册/注销不影响本次遍历
    private static List<FunLifecycle.LifecycleCallback> callbacks() {
        synchronized (sCallbacks) {
            return new ArrayList<>(sCallbacks.values());
        }
    }

    public static void onCreated(Activity activity, Bundle savedInstanceState) {
        sActivity = activity;
        // A context set earlier is kept; the activity only fills the gap when none exists.
        if (sAppContext == null && activity != null) {
            setAppContext(activity);
        }
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onCreated(activity, savedInstanceState);
        }
    }

    public static void onStarted() {
        // Counted before the callbacks run, so isAppInForeground is already true inside them.
        sStartedCount++;
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onStarted();
        }
    }

    public static void onResumed() {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onResumed();
        }
    }

    public static void onPaused() {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onPaused();
        }
    }

    public static void onStopped() {
        // Never drops below zero, even for an onStopped without a matching onStarted; the
        // callbacks then see the lowered count.
        if (sStartedCount > 0) {
            sStartedCount--;
        }
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onStopped();
        }
    }

    public static void onRestarted() {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onRestarted();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public static void onDestroyed() {
        for (FunLifecycle.LifecycleCallback callback : callbacks()) {
            callback.onDestroyed();
        }
        // 回调里仍可取到即将销毁的 Activity，分发完再清掉
        sActivity = null;
    }
}
