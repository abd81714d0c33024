/*
 * Tracks launch, session and focus timing and reports each as a "core" event through
 * BaseComponent. launch() draws a new launch id and starts a session. sessionEnd() reports the
 * session's length and starts the next one. focusOut() and launchEnd() report the time since the
 * matching focusIn() or launch(), so they need those calls first.
 */
package com.obterex.sdk.bi.component;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 启动、会话与前后台事件。mLaunchId 每次 launch 新生成；会话在 launch 与 sessionEnd 之后重新开始。
 */
public class CoreComponent {

    private static class InstanceImpl {
        private static final CoreComponent mInstance = new CoreComponent();
    }

    public static CoreComponent getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Volatile so threads building events see the newest id; public because BaseComponent reads it
     * directly.
     */
    public volatile String mLaunchId = "";
    private volatile String mSessionId = "";
    private long mLaunchTs;
    private long mSessionTs;
    private long mFocusTs;

    private CoreComponent() {
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void launch() {
        mLaunchId = UUID.randomUUID().toString();
        mLaunchTs = System.currentTimeMillis();
        // The new session starts before the launch event is traced, so that event already carries
        // both new ids.
        newSession();
        trace("launch", null);
    }

    public void launchEnd() {
        trace("launch_end", duration(mLaunchTs));
    }

    /**
     * Sends the end of the current session and starts the next one, so later events (e.g. after
     * a switch of account) carry a new session id.
     */
    public void sessionEnd() {
        // session_end is sent while the old session id is still current; the new id is drawn only
        // afterwards.
        trace("session_end", duration(mSessionTs));
        newSession();
    }

    public void focusIn() {
        mFocusTs = System.currentTimeMillis();
        trace("focus_in", null);
    }

    public void focusOut() {
        // If focusIn() never ran, mFocusTs is 0 and the reported duration equals the current epoch
        // milliseconds.
        trace("focus_out", duration(mFocusTs));
    }

    public void onGameStart() {
        trace("game_start", null);
    }

    public void antiAddictionKickOff() {
        trace("anti_addiction_kick_off", null);
    }

    public void userCertification(int certificateStatus) {
        Map<String, Object> details = new HashMap<>();
        details.put("certificate_status", certificateStatus);
        trace("user_certification", details);
    }

    private void newSession() {
        mSessionId = UUID.randomUUID().toString();
        mSessionTs = System.currentTimeMillis();
    }

    private Map<String, Object> duration(long startTs) {
        Map<String, Object> details = new HashMap<>();
        // Elapsed milliseconds: a start of 1000 and a current time of 61000 give 60000.
        details.put("duration", System.currentTimeMillis() - startTs);
        return details;
    }

    private void trace(String eventName, Map<String, Object> details) {
        // Every core event goes out with game role fields and without property overrides.
        BaseComponent.getInstance().traceEvent(eventName, "core", details, null);
    }
}
