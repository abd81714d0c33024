/*
 * Base class for advertising and attribution plugins. A subclass names itself and takes its
 * configuration in attachBaseContext. It then receives init, tracked events, inter-module notices
 * and a permission request through the abstract methods. Only init has a default, which logs the
 * plugin's name and version.
 */
package com.obterex.sdk.fpx.advert;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.List;
import java.util.Map;

/**
 * 广告/归因插件的模板：由 AdvertWrapper 按 sdk_list 创建，收到本插件的配置、初始化、打点与模块间通知。
 */
public abstract class AdvertTemplate {

    public abstract String getAdvertName();

    public abstract String getAdvertVersion();

    /**
     * @param adConfig sdk_list 中本插件的配置（JSON 文本，插件参数在 "extr" 中）
     */
    public abstract void attachBaseContext(Context base, String adConfig);

    public void init() {
        FunLog.i("[AdvertTemplate|init] {0} version: {1}", getAdvertName(), getAdvertVersion());
    }

    /**
     * eventInfo is the whole params map of the wrapper call, including the event id entry.
     */
    public abstract void track(String eventId, Map<String, Object> eventInfo);

    public abstract void innerCommunication(String eventId, Map<String, Object> eventInfo);

    /**
     * May return null; AdvertWrapper skips a null list.
     */
    public abstract List<PermissionInfo> providerPermission();
}
