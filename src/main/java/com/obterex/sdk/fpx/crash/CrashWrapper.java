/*
 * A singleton that builds crash plugins from the module config when the app context is attached,
 * initialises them in the same order when init runs, and sends every game call to all of them.
 * attachBaseContext must run before init and callFunction, because the plugin list is filled only
 * there. With no plugins, init does nothing beyond the base class, and callFunction returns null.
 */
package com.obterex.sdk.fpx.crash;

import android.app.Application;
import android.content.Context;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * crash 模块：按模块配置的 sdk_list 创建崩溃上报插件，init 时初始化它们，并把功能调用转给插件。
 */
public class CrashWrapper extends BaseCoreWrapper {

    /**
     * The holder class delays creating the singleton until getInstance first touches it, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class InstanceImpl {
        private static final CrashWrapper mInstance = new CrashWrapper();
    }

    public static CrashWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    private final List<CrashTemplate> mPlugins = new ArrayList<>();

    private CrashWrapper() {
    }

    @Override
    public void attachBaseContext(Application application, Context context, String wrapperConfigJsonString) {
        super.attachBaseContext(application, context, wrapperConfigJsonString);
        // Each plugin receives its config entry before it is added, so init and callFunction only
        // see plugins that have been attached.
        for (Map.Entry<CrashTemplate, String> plugin : createPlugins(CrashTemplate.class).entrySet()) {
            plugin.getKey().attachBaseContext(context, plugin.getValue());
            mPlugins.add(plugin.getKey());
        }
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        for (CrashTemplate plugin : mPlugins) {
            plugin.init();
        }
    }

    @Override
    public String getWrapperName() {
        return CrashWrapper.class.getName();
    }

    @Override
    public String getWrapperVersion() {
        return "2.18.2";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    /**
     * 每个插件都调用一次同名方法，返回最后一个插件的结果
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        Object result = null;
        for (CrashTemplate plugin : mPlugins) {
            result = ClassUtils.invoke(plugin, "crash", funcName, params);
        }
        return result;
    }
}
