/*
 * Singleton privacy module. attachBaseContext creates every plugin listed for it, gives each its
 * own config entry and keeps them in a list. init then passes the same listener to each plugin, or
 * answers true itself when there are none. callFunction invokes the named method on every plugin
 * in turn.
 */
package com.obterex.sdk.fpx.privacy;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * privacy 模块：按模块配置的 sdk_list 创建隐私插件，FPX 初始化时由插件弹出隐私协议，
 * 并把功能调用（open、deleteAccount ...）转给插件。
 */
public class PrivacyWrapper extends PrivacyBaseWrapper {

    /**
     * Holder idiom: the JVM builds the singleton lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceImpl {
        private static final PrivacyWrapper mInstance = new PrivacyWrapper();
    }

    public static PrivacyWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Filled once in attachBaseContext, in the map's iteration order; init and callFunction both
     * walk it in that order.
     */
    private final List<PrivacyTemplate> mPlugins = new ArrayList<>();

    private PrivacyWrapper() {
    }

    @Override
    public void attachBaseContext(Application application, Context context, String wrapperConfigJsonString) {
        super.attachBaseContext(application, context, wrapperConfigJsonString);
        // Each plugin gets its attachBaseContext before it is listed, so init only reaches plugins
        // that have received their config.
        for (Map.Entry<PrivacyTemplate, String> plugin : createPlugins(PrivacyTemplate.class).entrySet()) {
            plugin.getKey().attachBaseContext(context, plugin.getValue());
            mPlugins.add(plugin.getKey());
        }
    }

    @Override
    public void init(OnPrivacyWrapperListener listener) {
        if (mPlugins.isEmpty()) {
            // 没有可弹出隐私协议的插件，初始化照常继续
            FunLog.e("[privacy] no privacy plugin");
            listener.onNext(true);
            return;
        }
        // With several plugins every one gets the same listener, so onNext may be called once per
        // plugin.
        for (PrivacyTemplate plugin : mPlugins) {
            plugin.init(listener);
        }
    }

    @Override
    public String getWrapperName() {
        return PrivacyWrapper.class.getName();
    }

    @Override
    public String getWrapperVersion() {
        return "2.18.4";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // PrivacyTemplate is not a lifecycle template, so there is no lifecycle object to hand
        // out.
        return null;
    }

    /**
     * 每个插件都调用一次同名方法，返回最后一个插件的结果
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // An empty plugin list returns null without invoking anything.
        Object result = null;
        for (PrivacyTemplate plugin : mPlugins) {
            result = ClassUtils.invoke(plugin, WrapperConstant.privacy.WRAPPER_NAME, funcName, params);
        }
        return result;
    }
}
