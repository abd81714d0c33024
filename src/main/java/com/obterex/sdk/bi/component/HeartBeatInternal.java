/*
 * Repeats a "heartbeat" core event on the main thread. start() posts one Runnable that reports and
 * then reposts itself after the configured interval. stop() removes the pending post, which ends
 * the loop.
 */
package com.obterex.sdk.bi.component;

import android.os.Handler;
import android.os.Looper;

import com.obterex.sdk.bi.FunLogAgent;

/**
 * 前台心跳：start 后每个心跳间隔上报一次 heartbeat，stop 停止。
 */
public class HeartBeatInternal {

    private static class InstanceImpl {
        private static final HeartBeatInternal mInstance = new HeartBeatInternal();
    }

    public static HeartBeatInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Bound to the main looper, so beats run on the UI thread whichever thread calls start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            BaseComponent.getInstance().traceEvent("heartbeat", "core", null, null);
            // Reposting itself keeps the loop alive; the interval is read again from the config on
            // every beat.
            handler.postDelayed(this, FunLogAgent.getInstance().getConfig().getHeartbeatInterval());
        }
    };

    private HeartBeatInternal() {
    }

    /**
     * @param immediately true 时立即发第一次心跳，否则等一个间隔
     */
    public void start(boolean immediately) {
        // Removing first keeps a repeated start from running two loops.
        handler.removeCallbacks(beat);
        // A delay of 0 runs on the next main-loop pass; otherwise the first beat waits a full
        // interval, 60000 ms with the fixed config.
        handler.postDelayed(beat, immediately ? 0 : FunLogAgent.getInstance().getConfig().getHeartbeatInterval());
    }

    public void stop() {
        handler.removeCallbacks(beat);
    }
}
