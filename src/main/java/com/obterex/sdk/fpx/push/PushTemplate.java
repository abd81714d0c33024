/*
 * Base class for push plugins. They are also lifecycle templates, so PushWrapper can return one as
 * its lifecycle object. Optional features default to logging only, while isNotificationEnabled,
 * unsubscribeRemoteTopics and getPushChannel must be implemented.
 */
package com.obterex.sdk.fpx.push;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;

/**
 * 推送插件的模板：PushWrapper 按 sdk_list 创建插件（静态 getInstance()），先交给它本条配置
 * （attachBaseContext），FPX 初始化时再调 init；游戏的调用按方法名转到插件的 public name(Map) 方法，
 * 生命周期由 PushWrapper 转给插件。
 */
public abstract class PushTemplate extends WrapperLifecycleTemplate {

    public abstract String getName();

    public abstract String getVersion();

    /**
     * @param config sdk_list 中本插件的那一条（插件从 "extr" 读参数）
     */
    public abstract void attachBaseContext(Context context, String config);

    /**
     * Called from PushWrapper.init after attachBaseContext; the default only logs the name and
     * version.
     */
    public void init() {
        FunLog.i("[push] init plugin {0} {1}", getName(), getVersion());
    }

    /**
     * Abstract, unlike most features here, so every plugin has to answer it.
     */
    public abstract void isNotificationEnabled(Map<String, Object> input);

    /**
     * These defaults log and do nothing else, so calling an unsupported feature on such a plugin
     * only leaves a log line.
     */
    public void openNotificationSetting(Map<String, Object> input) {
        FunLog.d("[push|{0}] openNotificationSetting", getName());
    }

    public void clearAllNotifications(Map<String, Object> input) {
        FunLog.d("[push|{0}] clearAllNotifications", getName());
    }

    public void sendLocalNotification(Map<String, Object> input) {
        FunLog.d("[push|{0}] sendLocalNotification input:{1}", getName(), input);
    }

    public void cancelLocalNotification(Map<String, Object> input) {
        FunLog.d("[push|{0}] cancelLocalNotification input:{1}", getName(), input);
    }

    public void setUserId(Map<String, Object> input) {
        FunLog.d("[push|{0}] setUserId input:{1}", getName(), input);
    }

    /**
     * The default sends no PushCallback result, so nothing is reported unless a plugin overrides
     * it.
     */
    public void registerDeviceToken(Map<String, Object> input) {
        FunLog.d("[push|{0}] registerDeviceToken", getName());
    }

    public void subscribeRemoteTopics(Map<String, Object> input) {
        FunLog.d("[push|{0}] subscribeRemoteTopics input:{1}", getName(), input);
    }

    public abstract void unsubscribeRemoteTopics(Map<String, Object> input);

    /**
     * The only feature that returns its result directly instead of through PushCallback.
     */
    public abstract String getPushChannel(Map<String, Object> input);
}
