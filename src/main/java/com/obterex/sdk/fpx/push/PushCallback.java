/*
 * Singleton that turns push plugin results into wrapper callbacks. Each method forwards a code, a
 * message and optional JSON data to BaseWrapperManager, under the module name push and a fixed
 * event name. That event name is usually the game-facing method name, not this method's own name.
 */
package com.obterex.sdk.fpx.push;

import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;

/**
 * 推送 callback：每个结果以调用它的方法名回调给游戏。
 */
public class PushCallback {
    /**
     * The same module string PushWrapper passes to ClassUtils.invoke.
     */
    private static final String WRAPPER_NAME = "push";

    private PushCallback() {
    }

    public static PushCallback getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PushCallback mInstance = new PushCallback();
    }

    /**
     * 通知点击或到达时带来的消息数据
     */
    public void onMessageCallback(int resultCode, String resultMessage, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback(WRAPPER_NAME, "onMessage", resultCode, resultMessage, data);
    }

    public void registerDeviceTokenCallback(int resultCode, String resultMessage, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback(WRAPPER_NAME, "registerDeviceToken", resultCode, resultMessage, data);
    }

    public void getTokenCallback(int resultCode, String resultMessage, JSONObject data) {
        // Reported as requestDeviceToken, so the event name differs from this method's name.
        BaseWrapperManager.getInstance().wrapperCallback(WRAPPER_NAME, "requestDeviceToken", resultCode, resultMessage, data);
    }

    public void subscribeTopicsCallback(int resultCode, String resultMessage) {
        // Topic subscription results carry no data, so null is sent as the payload.
        BaseWrapperManager.getInstance().wrapperCallback(WRAPPER_NAME, "subscribeRemoteTopics", resultCode, resultMessage, null);
    }

    public void unSubscribeTopicsCallback(int resultCode, String resultMessage) {
        BaseWrapperManager.getInstance().wrapperCallback(WRAPPER_NAME, "unsubscribeRemoteTopics", resultCode, resultMessage, null);
    }

    public void isNotificationEnabledCallback(int resultCode, String resultMessage, boolean enabled) {
        // The flag is wrapped in a JSON object under the key enabled; for example, false becomes
        // {"enabled":false}.
        JSONObject data = new JSONObject();
        FunJson.put(data, "enabled", enabled);
        BaseWrapperManager.getInstance().wrapperCallback(WRAPPER_NAME, "isNotificationEnabled", resultCode, resultMessage, data);
    }
}
