/*
 * Shared thread helpers: a process-wide cached pool for background tasks and a lazily created
 * main-looper Handler for posting work to the UI thread.
 */
package com.obterex.sdk.attribution.util;

import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.log.FunLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class FunExecutors {
    private final AtomicInteger mThreadNumber = new AtomicInteger(0);
    private Handler mHandler;
    /**
     * With zero core threads and a SynchronousQueue, each task goes to an idle thread or to a
     * newly created one, with no upper bound; idle threads end after 30 seconds.
     */
    private final ExecutorService mExecutor =
            new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), r -> {
                // The counter starts at 0, so threads are named FP-Thread-0, FP-Thread-1 and so on
                // in creation order.
                String name = "FP-Thread" + "-" + mThreadNumber.getAndIncrement();
                FunLog.i("[FPThreadUtil|newThread] name: {0}", name);
                return new Thread(r, name);
            });

    private static final FunExecutors INSTANCE = new FunExecutors();

    private FunExecutors() {
    }

    private Handler mainHandler () {
        if (mHandler == null) {
            synchronized (FunExecutors.class) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    public static ExecutorService executor() {
        return INSTANCE.mExecutor;
    }

    public static void exec(Runnable r) {
        INSTANCE.mExecutor.execute(r);
    }

    /**
     * On the main thread the runnable runs at once, before this method returns; from any other
     * thread it is queued on the main looper.
     */
    public static void runOnUI(Runnable r) {
        if (isUIThread()) {
            r.run();
        } else {
            INSTANCE.mainHandler().post(r);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable never runs inline.
     */
    public static void runOnUI(Runnable r, long delayMillis) {
        INSTANCE.mainHandler().postDelayed(r, delayMillis);
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
