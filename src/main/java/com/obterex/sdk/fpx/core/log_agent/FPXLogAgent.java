/*
 * Singleton adapter over FunLogAgent. preInit opens event storage early, init reads the tracking
 * entry of the http_domain config from BaseWrapperManager and starts the agent, and the other
 * methods forward events. preInit should come first so that events tracked before init are kept.
 * init needs BaseWrapperManager to have loaded its config in attachBaseContext; otherwise the URL
 * and the ids are empty.
 */
package com.obterex.sdk.fpx.core.log_agent;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.bi.FPLogAgentConfig;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * FPX 与 BI 日志 (FunLogAgent) 之间的桥：按 fpx_config.json 的 tracking 配置初始化 logAgent，
 * 并供平台流程打点。
 */
public class FPXLogAgent {

    private static class InstanceImpl {
        private static final FPXLogAgent mInstance = new FPXLogAgent();
    }

    public static FPXLogAgent getInstance() {
        return InstanceImpl.mInstance;
    }

    private FPXLogAgent() {
    }

    /**
     * 只打开事件库，init 之前的打点也能先存下来。
     */
    public void preInit(Context context) {
        FunLogAgent.getInstance().preInit(context);
    }

    /**
     * 用 http_domain.tracking 的 url、logagent_app_id、logagent_app_key 初始化 logAgent。
     */
    public void init(Context context) {
        JSONObject tracking = BaseWrapperManager.getInstance().getHttpDomainConfig("tracking");
        // getHttpDomainConfig returns an empty object when the entry is absent, so a missing
        // tracking entry gives an empty url, id and key instead of a null pointer.
        FPLogAgentConfig config = new FPLogAgentConfig(
                BaseWrapperManager.getInstance().getHttpDomainUrl("tracking"),
                tracking.optString("logagent_app_id"),
                tracking.optString("logagent_app_key"));
        FunLog.d("[FPXLogAgent|init] url:{0}, appId:{1}", config.getUrl(), config.getAppId());
        FunLogAgent.getInstance().initLogAgent(context, config);
    }

    public void traceEvent(String eventName, String eventTag, Map<String, Object> eventDetails) {
        FunLogAgent.getInstance().track(eventName, eventTag, eventDetails);
    }

    /**
     * 登录结果：status "1" 成功，"2" 失败（reason 为失败描述），与支付打点一致。
     */
    public void loginResult(boolean success, String reason) {
        Map<String, Object> details = new HashMap<>();
        // For example, loginResult(false, null) sends status 2 with reason set to an empty string.
        details.put("status", success ? "1" : "2");
        details.put("reason", reason == null ? "" : reason);
        traceEvent("login", "core", details);
    }

    public void switchAccount() {
        FunLogAgent.getInstance().onSwitchAccount();
    }
}
