/*
 * Exposes the permission module as a singleton created when the class loads. Init, resume,
 * permission checks and named function calls are handed to a private WrapperInternal helper, while
 * context attachment goes only to the base class. The static block logs this module's build
 * version fields once, as the class loads.
 */
package com.obterex.sdk.fpx.permission;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.OnPermissionWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.permission.BuildConfig;

import java.util.List;
import java.util.Map;

public class PermissionWrapper extends PermissionBaseWrapper {

    static {
        // Runs once when the class loads.
        FunLog.logVersion("fpx.wrapper.permission",
            BuildConfig.FPX_VERSION,
            BuildConfig.SDK_VERSION,
            BuildConfig.GCID);
    }

    private final WrapperInternal mInternal = new WrapperInternal();

    /**
     * Built during class initialization, so getInstance hands out this one object every time, and
     * the private constructor allows no other instance.
     */
    private static final PermissionWrapper sInstance = new PermissionWrapper();

    public static PermissionWrapper getInstance() {
        return sInstance;
    }

    private PermissionWrapper() {

    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String wrapperJson) {
        super.attachBaseContext(application, context, wrapperJson);
    }

    @Override
    public void init(List<PermissionInfo> permissionInfoList, OnPermissionWrapperListener initListener) {
        mInternal.init(permissionInfoList, initListener);
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return "0.0.1";
    }

    @Override
    public void onResume() {
        // The base implementation runs before the helper's onResume, so the two always see a
        // resume in that order.
        super.onResume();
        mInternal.onResume();
    }

    @Override
    public boolean checkPermission(Map<String, Object> data) {
        return mInternal.checkPermission(data);
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> data) {
        // Dispatches by name through ClassUtils.invoke on the helper, passing "permission"
        // alongside the function name and data, and returns whatever that call yields.
        return ClassUtils.invoke(mInternal, "permission", funcName, data);
    }
}
