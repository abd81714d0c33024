/*
 * Runs work either on the main thread through one shared Handler or on a cached background pool.
 * The pool creates threads as needed, reuses idle ones, and numbers them FunSdk-Thread-1, -2 and
 * so on from a shared counter.
 */
package com.milavia.sdk.base.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(
            runnable -> new Thread(runnable, "FunSdk-Thread-" + THREAD_COUNT.incrementAndGet()));

    private ThreadUtil() {
    }

    /**
     * 在主线程执行；已在主线程时直接执行。
     */
    public static void runOnUI(Runnable runnable) {
        // Running inline when already on the main thread means the runnable finishes before
        // runOnUI returns, ahead of anything already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUI(Runnable runnable, long delayMs) {
        // Always posts, even from the main thread, so the runnable runs no sooner than delayMs
        // later.
        MAIN_HANDLER.postDelayed(runnable, delayMs);
    }

    /**
     * 在后台线程执行。
     */
    public static void exec(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
