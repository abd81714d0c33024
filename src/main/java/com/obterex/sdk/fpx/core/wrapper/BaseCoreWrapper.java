/*
 * Abstract base that every module wrapper extends. BaseWrapperManager calls attachBaseContext to
 * store the context and this module's raw config JSON, then appOnCreate, then init to store the
 * result listener, and then callFunction for game requests. Each lifecycle method asks
 * getWrapperLifecycleTemplate and forwards only when the answer is non-null, so a wrapper with no
 * lifecycle needs can return null. Subclasses that override attachBaseContext, appOnCreate or init
 * should call super so that mContext, mWrapperConfig and mListener are set.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每个 wrapper 的基类：由 BaseWrapperManager 按 fpx_module_config.json 创建（静态 getInstance()），
 * 依次收到 attachBaseContext、appOnCreate、init、callFunction 与生命周期。生命周期默认转给
 * getWrapperLifecycleTemplate()。
 */
public abstract class BaseCoreWrapper {

    /** 本模块在 fpx_module_config.json 中的配置 */
    protected String mWrapperConfig;
    /**
     * appOnCreate replaces this with the context it receives, so it can differ from the value
     * stored by attachBaseContext.
     */
    protected Context mContext;
    /**
     * Null until init runs; BaseWrapperManager sets it to its shared result dispatcher.
     */
    protected OnWrapperListener mListener;

    public void attachBaseContext(Application application, Context context, String wrapperConfigJsonString) {
        this.mContext = context;
        this.mWrapperConfig = wrapperConfigJsonString;
    }

    /**
     * 按本模块配置的 sdk_list 依次创建插件（plugin_class_name 的静态 getInstance()），返回插件与其条目配置；
     * 创建失败的插件记录日志后跳过。
     */
    protected <T> Map<T, String> createPlugins(Class<T> type) {
        Map<T, String> plugins = new LinkedHashMap<>();
        // mWrapperConfig is parsed again on every call; sdk_list must be an array of objects, each
        // naming a plugin class.
        JSONArray sdkList = FunJson.toJObject(mWrapperConfig).optJSONArray(WrapperConstant.SDK_LIST);
        if (sdkList == null) {
            FunLog.e("[{0}] sdk_list is missing", getWrapperName());
            return plugins;
        }
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdk = sdkList.optJSONObject(i);
            // An entry that is not an object gives an empty class name, so Class.forName fails and
            // the catch below skips the entry.
            String className = sdk == null ? "" : sdk.optString(WrapperConstant.PLUGIN_CLASS_NAME);
            try {
                // Each plugin class needs a static no-argument getInstance. type.cast throws when
                // the object is not a T, the catch logs that too, and the LinkedHashMap keeps the
                // config order.
                plugins.put(type.cast(Class.forName(className).getMethod("getInstance").invoke(null)), sdk.toString());
                FunLog.i("[{0}] plugin {1}", getWrapperName(), className);
            } catch (Exception e) {
                FunLog.e("[" + getWrapperName() + "] create plugin " + className + " failed", e);
            }
        }
        return plugins;
    }

    public void appOnCreate(Context context) {
        this.mContext = context;
    }

    public void init(Map<String, String> params, OnWrapperListener listener) {
        this.mListener = listener;
    }

    /**
     * Used here only as a log prefix; BaseWrapperManager keys wrappers by the configured module
     * name, not by this value.
     */
    public abstract String getWrapperName();

    public abstract String getWrapperVersion();

    public abstract WrapperLifecycleTemplate getWrapperLifecycleTemplate();

    public abstract Object callFunction(String funcName, Map<String, Object> params);

    /**
     * 模块之间的通知（BaseWrapperManager.innerCommunication）
     */
    public void innerCommunication(String eventName, Map<String, Object> eventData) {
    }

    /**
     * 本 wrapper 需要在初始化时申请的权限
     */
    public List<PermissionInfo> providerPermission() {
        // Null means no permissions; BaseWrapperManager skips null results when it gathers
        // permissions.
        return null;
    }

    public void onStart() {
        // getWrapperLifecycleTemplate is called twice per event, once to test it and once to
        // forward, so it should return the same object each time.
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onStart();
        }
    }

    public void onResume() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onResume();
        }
    }

    public void onPause() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onPause();
        }
    }

    public void onStop() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onStop();
        }
    }

    public void onRestart() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        if (getWrapperLifecycleTemplate() != null) {
            getWrapperLifecycleTemplate().onDestroy();
        }
    }
}
