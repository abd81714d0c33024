/*
 * Singleton push module that holds at most one plugin. attachBaseContext keeps the first plugin
 * created for it, and init starts that plugin after the base init. The plugin is also the
 * lifecycle object and the target of every by-name call.
 */
package com.obterex.sdk.fpx.push;

import android.app.Application;
import android.content.Context;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;


import java.util.Map;

/**
 * push 模块：按模块配置的 sdk_list 创建推送插件（取第一个能创建的），init 时初始化它，
 * 功能调用与生命周期都转给插件。
 */
public class PushWrapper extends BaseCoreWrapper {

    private static class InstanceImpl {
        private static final PushWrapper mInstance = new PushWrapper();
    }

    public static PushWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Null until attachBaseContext finds a plugin, and stays null when none exist.
     */
    private PushTemplate mPlugin;

    private PushWrapper() {
    }

    @Override
    public void attachBaseContext(Application application, Context context, String wrapperConfigJsonString) {
        super.attachBaseContext(application, context, wrapperConfigJsonString);
        for (Map.Entry<PushTemplate, String> plugin : createPlugins(PushTemplate.class).entrySet()) {
            // Only the first entry is configured and kept; later plugins are created but never
            // attached or used.
            if (mPlugin == null) {
                plugin.getKey().attachBaseContext(context, plugin.getValue());
                mPlugin = plugin.getKey();
            }
        }
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        // With no plugin, the base init still runs and only the plugin start is skipped.
        if (mPlugin != null) {
            mPlugin.init();
        }
    }

    @Override
    public String getWrapperName() {
        return PushWrapper.class.getName();
    }

    @Override
    public String getWrapperVersion() {
        return "2.18.5";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // Null when no plugin was created.
        return mPlugin;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // Forwards under the module name push, the same name PushCallback reports results with.
        return ClassUtils.invoke(mPlugin, "push", funcName, params);
    }
}
