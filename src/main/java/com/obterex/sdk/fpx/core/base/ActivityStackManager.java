/*
 * Keeps a weak reference to the game Activity set through setGameActivity, so holding it never
 * keeps that Activity in memory. register() installs one lifecycle listener on the Application.
 * The listener's only active hook clears the reference when that same Activity is destroyed.
 * getGameActivity returns null once the reference is cleared or the Activity is collected.
 */
package com.obterex.sdk.fpx.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录游戏 Activity（FPX.lifecycle.onCreated 传入的那个）；游戏 Activity 销毁后不再持有。
 */
public class ActivityStackManager {

    private WeakReference<Activity> mGameActivity = new WeakReference<>(null);
    /**
     * Stops a repeated register() from installing a second listener.
     */
    private boolean registered;

    private static class InstanceImpl {
        private static final ActivityStackManager mInstance = new ActivityStackManager();
    }

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return InstanceImpl.mInstance;
    }

    public void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        // The unused callbacks stay empty; only destruction matters here.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity, so destroying any other Activity leaves the game Activity
                // in place.
                if (activity == mGameActivity.get()) {
                    mGameActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public void setGameActivity(Activity activity) {
        // Replaces any earlier Activity; the reference is cleared on destruction only if
        // register() has run.
        mGameActivity = new WeakReference<>(activity);
    }

    public Activity getGameActivity() {
        return mGameActivity.get();
    }
}
