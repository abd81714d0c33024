/*
 * Exposes the tools module as one eagerly created wrapper: init runs the base initialization and
 * then starts a client IP lookup. Lifecycle events and named function calls both go to the single
 * WrapperInternal held in mInternal, so they share its state.
 */
package com.obterex.sdk.fpx.tools;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.framework.tools.BuildConfig;

import java.util.Map;

public class ToolsWrapper extends BaseCoreWrapper {
    static {
        // Runs once, when the class is loaded, before sInstance is built.
        FunLog.logVersion("fpx.wrapper.tools", BuildConfig.FPX_VERSION,
                BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }
    private static final ToolsWrapper sInstance = new ToolsWrapper();
    public static ToolsWrapper getInstance() {
        return sInstance;
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    private ToolsWrapper() {
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        // Runs only after super.init has handled params and listener, and passes no callback, so
        // its result is not returned here.
        mInternal.getClientIPInfo(null, false);
    }

    @Override
    public String getWrapperName() {
        return ToolsWrapper.class.getName();
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return mInternal;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        // The target is always mInternal under the "tools" label, so callable names are whatever
        // ClassUtils.invoke resolves on it.
        return ClassUtils.invoke(mInternal, "tools", funcName, params);
    }

    @Override
    public String getWrapperVersion() {
        return BuildConfig.SDK_VERSION;
    }
}
