/*
 * A public attribution facade that forwards every call to FunAttributionInternal. Events are sent
 * only after init has succeeded. login stores the user ID and then reports a login event.
 */
package com.obterex.sdk.attribution;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.attribution.bean.AttributionConfig;
import com.obterex.sdk.fun_attribution.BuildConfig;

import java.util.Map;

public enum FunAttribution {

    INSTANCE;

    public static final String VERSION = "1.0.1";

    static {
        // Runs once when the enum class is initialised and logs this module's build versions.
        FunLog.logVersion("fp.fun-attr", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    public void init(Context context, AttributionConfig attributionConfig) {
        FunAttributionInternal.INSTANCE.init(context, attributionConfig);
    }


    public void open() {
        FunAttributionInternal.INSTANCE.traceEvent("open", null);
    }

    public void login(String user_id) {
        FunAttributionInternal.INSTANCE.setUserId(user_id);
        FunAttributionInternal.INSTANCE.traceEvent("login", null);
    }

    public void mediaLog(Map<String, Object> eventJson) {
        FunAttributionInternal.INSTANCE.traceEvent("media_log", eventJson);
    }

    /**
     * Resends any held open event with the given fingerprint device ID, then drops that event.
     */
    public void resetFpDeviceId(String fpDeviceId) {
        FunAttributionInternal.INSTANCE.resetFpDeviceId(fpDeviceId);
    }

    /**
     * 设置角色id
     * */
    public void setRoleId(String uid) {
        FunAttributionInternal.INSTANCE.setUid(uid);
    }

    /**
     * 上报不同的事件
     * */
    public void traceEvent(String eventName, Map<String,Object> eventJson) {
        FunAttributionInternal.INSTANCE.traceEvent(eventName, eventJson);
    }

    public String getVersion() {
        return VERSION;
    }
}
