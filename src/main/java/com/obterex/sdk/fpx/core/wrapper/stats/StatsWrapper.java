/*
 * Singleton wrapper that ties the module lifecycle to FPXLogAgent and FunLogAgent. appOnCreate
 * must run before init so that events are stored early, and init relies on BaseWrapperManager
 * having already loaded the tracking config. Each callFunction copies the params, which leaves the
 * caller's map unchanged, and then routes by function name. No lifecycle template is supplied, so
 * all activity events are ignored.
 */
package com.obterex.sdk.fpx.core.wrapper.stats;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * "tracking" wrapper: opens the event store at app create, starts the log agent at init and turns the
 * game's track calls into FunLogAgent events. The "event" key names the event; the other keys are
 * its details (track, trackCustom) or the properties it overrides (overrideProperties).
 */
public class StatsWrapper extends BaseCoreWrapper {

    /**
     * The tag given to every event sent through track and overrideProperties.
     */
    private static final String TAG_CUSTOM = "custom";

    private static class InstanceImpl {
        private static final StatsWrapper mInstance = new StatsWrapper();
    }

    public static StatsWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    private StatsWrapper() {
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        FPXLogAgent.getInstance().preInit(context);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        FPXLogAgent.getInstance().init(mContext);
    }

    @Override
    public String getWrapperName() {
        // Reports the fully qualified class name, not the configured module name that
        // BaseWrapperManager uses for routing.
        return this.getClass().getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public String getWrapperVersion() {
        return FunLogAgent.VERSION;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        Map<String, Object> fields = params == null ? new HashMap<>() : new HashMap<>(params);
        // The event key is removed so it is not sent as a detail, and an absent key becomes the
        // text null. For example, event=pay with amount=6 tracks pay with the single detail
        // amount=6.
        String event = String.valueOf(fields.remove(WrapperConstant.stats.KEY_EVENT));
        if (WrapperConstant.stats.FUNC_TRACK.equals(funcName)) {
            FunLogAgent.getInstance().track(event, TAG_CUSTOM, fields);
        } else if (WrapperConstant.stats.FUNC_TRACK_CUSTOM.equals(funcName)) {
            FunLogAgent.getInstance().trackCustom(event, fields);
        } else if (WrapperConstant.stats.FUNC_TRACK_OVERRIDE_PROPERTIES.equals(funcName)) {
            FunLogAgent.getInstance().track(event, TAG_CUSTOM, null, fields);
        } else {
            FunLog.w("[StatsWrapper|callFunction] unknown function: {0}", funcName);
        }
        // Always returns null, whatever the function name.
        return null;
    }
}
