/*
 * Builds each analytics event as a map and hands it to BIReport as JSON. traceEvent starts from
 * basic() or basicForGame() and merges the caller's maps into it. basic() holds app, account,
 * device, launch and session ids, with a nested "properties" map of device data. basicForGame()
 * adds game role fields from FPCacheManager. traceEvent then stamps the event name, tag and time.
 * Launch and session ids are read from CoreComponent, so events carry whatever ids its last
 * launch() or sessionEnd() set; before any launch() both are empty strings.
 */
package com.obterex.sdk.bi.component;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.bi.BIReport;
import com.obterex.sdk.bi.FPCacheManager;
import com.obterex.sdk.bi.FPLogAgentConfig;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 组装事件：基础字段（账号、设备、应用、会话、启动）+ 事件名/标签/时间 + 详情，交给 BIReport 入库上报。
 */
public class BaseComponent {

    private static class InstanceImpl {
        private static final BaseComponent mInstance = new BaseComponent();
    }

    /**
     * Holder-class idiom: the instance is created on the first call, and JVM class initialization
     * creates it only once even under concurrent first calls.
     */
    public static BaseComponent getInstance() {
        return InstanceImpl.mInstance;
    }

    private BaseComponent() {
    }

    /**
     * 上报之前运行留在库里的日志。
     */
    public void reportCache() {
        BIReport.getInstance().reportCache();
    }

    /**
     * Defaults forGame to true, so game role fields are included, and passes no top-level
     * overrides.
     */
    public void traceEvent(String eventName, String eventTag, Map<String, Object> eventDetails, Map<String, Object> properties) {
        traceEvent(eventName, eventTag, true, eventDetails, properties, null);
    }

    public void traceEvent(String eventName, String eventTag, Map<String, Object> eventDetails, Map<String, Object> properties, Map<String, Object> overrideBasic) {
        traceEvent(eventName, eventTag, true, eventDetails, properties, overrideBasic);
    }

    /**
     * @param forGame    true 时带上游戏角色字段 (basicForGame)，否则只带 SDK 基础字段
     * @param properties 覆盖基础字段中 "properties" 里的同名项
     * @param overrideBasic 覆盖顶层的同名基础字段
     */
    public void traceEvent(String eventName, String eventTag, boolean forGame, Map<String, Object> eventDetails,
                           Map<String, Object> properties, Map<String, Object> overrideBasic) {
        Map<String, Object> data = forGame ? basicForGame() : basic();
        // Merges into the nested properties map, so a key such as "ip" replaces the device value.
        // This relies on basic() always storing a Map under "properties".
        if (properties != null) {
            ((Map<String, Object>) data.get("properties")).putAll(properties);
        }
        // Overrides are applied after the basic fields but before the event fields. An override
        // can replace "app_id", or even "properties" as a whole. "event", "event_tag", "event_ts"
        // and "event_details" always win because they are written afterwards.
        if (overrideBasic != null) {
            data.putAll(overrideBasic);
        }
        data.put("event", eventName);
        data.put("event_tag", eventTag);
        // Wall-clock milliseconds when the event is built, not when it is uploaded.
        data.put("event_ts", System.currentTimeMillis());
        // A null detail map becomes an empty one, so the JSON always has an event_details object.
        data.put("event_details", eventDetails == null ? new HashMap<String, Object>() : eventDetails);
        // JSONObject turns the nested maps into JSON objects; this string is what gets stored and
        // later uploaded.
        BIReport.getInstance().report(new ReportEvent(new JSONObject(data).toString()));
    }

    /**
     * 自定义日志：事件名固定为 custom，标签由调用方给出。
     */
    public void trackCustom(String eventTag, Map<String, Object> eventDetails) {
        // Goes through the four-argument overload, so custom events also carry the game role
        // fields.
        traceEvent("custom", eventTag, eventDetails, null);
    }

    public void traceNetProbe(String eventName, Map<String, Object> eventDetails) {
        // Net probe events skip the game fields and use the fixed tag "net_probe"; the caller
        // chooses the event name.
        traceEvent(eventName, "net_probe", false, eventDetails, null, null);
    }

    /**
     * Each call builds a fresh map from basic(), so changes made to one event never leak into
     * later ones.
     */
    public Map<String, Object> basicForGame() {
        Map<String, Object> data = basic();
        FPCacheManager cache = FPCacheManager.getInstance();
        data.put("game_uid", cache.getGameUid());
        data.put("game_uid_create_ts", cache.getGameUidCreateTs());
        data.put("level", cache.getLevel());
        data.put("vip_level", cache.getVipLevel());
        data.put("aid", cache.getAid());
        data.put("game_server_id", cache.getGameServerId());
        data.put("game_version", cache.getGameVersion());
        data.put("area_id", cache.getAreaID());
        return data;
    }

    private Map<String, Object> basic() {
        // Config is null before the agent is set up; app_id then becomes an empty string instead
        // of failing.
        FPLogAgentConfig config = FunLogAgent.getInstance().getConfig();
        Context context = FunSdk.getAppContext();
        Map<String, Object> data = new HashMap<>();
        data.put("app_id", config == null ? "" : config.getAppId());
        data.put("sdk_version", FunLogAgent.VERSION);
        data.put("fpid", FPCacheManager.getInstance().getFpid());
        data.put("user_create_ts", FPCacheManager.getInstance().getUserCreateTimeTs());
        data.put("fp_device_id", FunDevice.getFpDeviceId());
        // Read straight from the volatile public field, so it reflects the latest launch() on any
        // thread.
        data.put("launch_id", CoreComponent.getInstance().mLaunchId);
        data.put("session_id", CoreComponent.getInstance().getSessionId());

        Map<String, Object> properties = new HashMap<>();
        properties.put("device_id", DeviceUtils.getDeviceInfo().deviceId);
        properties.put("android_id", DeviceUtils.getAndroidId());
        properties.put("oaid", FunDevice.getOaid());
        properties.put("os", DeviceUtils.getOS());
        properties.put("os_version", DeviceUtils.getOsVersion());
        properties.put("device_model", DeviceUtils.getDeviceName());
        properties.put("device_lang", DeviceUtils.getDeviceLang());
        properties.put("network", DeviceUtils.getDeviceInfo().networkInfo);
        properties.put("ip", DeviceUtils.getDeviceInfo().clientIP);
        properties.put("app_version", DeviceUtils.getVersionName());
        // Empty string when no application context is available.
        properties.put("bundle_id", context == null ? "" : context.getPackageName());
        data.put("properties", properties);
        return data;
    }
}
