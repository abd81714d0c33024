/*
 * Singleton that owns every module wrapper. attachBaseContext loads both asset configs and creates
 * the wrappers by reflection in config order, and appOnCreate forwards to each of them. init runs
 * the privacy step, then the permission step, and then initializes the remaining wrappers. call
 * routes game requests by module name, and every wrapper result goes through wrapperResult to the
 * keyed callback listeners and then to the game's listener. attachBaseContext must run first,
 * because an empty wrapper map turns every later step into a no-op.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.core.wrapper.privacy.PrivacyBaseWrapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 fpx_module_config.json 创建并管理所有 wrapper：分发 attachBaseContext / appOnCreate / init /
 * 功能调用 / 模块间通知，并把 wrapper 的结果 {code, msg, data} 交给注册的监听。
 */
public class BaseWrapperManager {

    /**
     * These two module names get special handling in init, and initWrappers skips them because
     * they were initialized earlier.
     */
    private static final String PRIVACY = WrapperConstant.privacy.WRAPPER_NAME;
    private static final String PERMISSION = WrapperConstant.permission.WRAPPER_NAME;

    /** 模块名 -> wrapper，按配置顺序 */
    private final Map<String, BaseCoreWrapper> mWrappers = new LinkedHashMap<>();
    /**
     * Keyed listeners; putting an existing key replaces the earlier listener, and this map is only
     * touched under the instance lock.
     */
    private final Map<String, OnWrapperListener> mCallbackListeners = new LinkedHashMap<>();
    /**
     * The game listener from init, called after all keyed listeners; it is null before init, so
     * until then results reach only the keyed listeners.
     */
    private OnWrapperListener mListener;
    private JSONObject mFpxConfig = new JSONObject();
    /** 隐私协议同意后初始化只继续一次（之后再打开协议不会重复初始化） */
    private boolean mPrivacyPassed;

    private static class InstanceImpl {
        private static final BaseWrapperManager mInstance = new BaseWrapperManager();
    }

    private BaseWrapperManager() {
    }

    public static BaseWrapperManager getInstance() {
        return InstanceImpl.mInstance;
    }

    public void attachBaseContext(Application application, Context context) {
        // WrapperConfigInternal reads each file once and caches it, so repeated calls get the same
        // objects.
        mFpxConfig = WrapperConfigInternal.getInstance().getFpxConfig(context);
        JSONObject modules = WrapperConfigInternal.getInstance().getWrapperConfig(context);
        Iterator<String> keys = modules.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject module = modules.optJSONObject(key);
            if (module == null) {
                continue;
            }
            // The module's own name field overrides its key, and when two entries resolve to the
            // same name only the first is created.
            String moduleName = module.optString(WrapperConstant.MODULE_NAME, key);
            if (mWrappers.containsKey(moduleName)) {
                continue;
            }
            String className = module.optString(WrapperConstant.CLASS_NAME);
            try {
                // Each wrapper class needs a static getInstance; a class that fails is logged and
                // left out, so later calls to it report that it is not configured.
                BaseCoreWrapper wrapper = (BaseCoreWrapper) Class.forName(className).getMethod("getInstance").invoke(null);
                mWrappers.put(moduleName, wrapper);
                FunLog.i("wrapper {0}: {1}", moduleName, className);
                wrapper.attachBaseContext(application, context, module.toString());
            } catch (Exception e) {
                FunLog.e("create wrapper " + moduleName + " (" + className + ") failed", e);
            }
        }
    }

    public void appOnCreate(Context context) {
        for (BaseCoreWrapper wrapper : mWrappers.values()) {
            wrapper.appOnCreate(context);
        }
    }

    /**
     * 先隐私协议，再申请各 wrapper 提供的权限，最后初始化其余 wrapper
     */
    public void init(Map<String, String> params, OnWrapperListener listener) {
        mListener = listener;
        BaseCoreWrapper privacy = mWrappers.get(PRIVACY);
        if (privacy instanceof PrivacyBaseWrapper) {
            // The privacy wrapper gets two inits: the generic one wires up its result listener,
            // and the typed one registers the agreement callback.
            privacy.init(params, this::wrapperResult);
            ((PrivacyBaseWrapper) privacy).init(agreed -> {
                FunLog.i("privacy agreed: {0}", agreed);
                // Only the first agreement continues initialization; refusals and later agreements
                // are just logged. For example, callbacks of false then true run the permission
                // step once, on the true.
                if (agreed && !mPrivacyPassed) {
                    mPrivacyPassed = true;
                    initPermission(params);
                }
            });
        } else {
            // When no privacy wrapper is configured, initialization goes straight to the
            // permission step.
            initPermission(params);
        }
    }

    private void initPermission(Map<String, String> params) {
        BaseCoreWrapper permission = mWrappers.get(PERMISSION);
        if (!(permission instanceof PermissionBaseWrapper)) {
            initWrappers(params);
            return;
        }
        // Permissions are gathered from every wrapper in config order, including privacy and
        // permission, before any other wrapper is initialized.
        List<PermissionInfo> permissions = new ArrayList<>();
        for (BaseCoreWrapper wrapper : mWrappers.values()) {
            List<PermissionInfo> provided = wrapper.providerPermission();
            if (provided != null) {
                permissions.addAll(provided);
            }
        }
        // The remaining wrappers start only when the permission wrapper calls onNext; if it never
        // does, they are never initialized.
        permission.init(params, this::wrapperResult);
        ((PermissionBaseWrapper) permission).init(permissions, () -> initWrappers(params));
    }

    private void initWrappers(Map<String, String> params) {
        for (Map.Entry<String, BaseCoreWrapper> entry : mWrappers.entrySet()) {
            // Privacy and permission are skipped because their init already ran; every other
            // wrapper gets the same params and the shared result dispatcher.
            if (!PRIVACY.equals(entry.getKey()) && !PERMISSION.equals(entry.getKey())) {
                FunLog.i("init wrapper {0}", entry.getKey());
                entry.getValue().init(params, this::wrapperResult);
            }
        }
    }

    public Object call(String wrapperName, String funcName, Map<String, Object> params) {
        if (WrapperConstant.common.WRAPPER_NAME.equals(wrapperName) && "getFPXConfig".equals(funcName)) {
            // The common wrapper's getFPXConfig is answered here without any wrapper. For example,
            // key http_domain returns that JSON block, and a missing key returns null.
            return params.get("key") == null ? null : getFpxConfig(String.valueOf(params.get("key")));
        }
        BaseCoreWrapper wrapper = mWrappers.get(wrapperName);
        if (wrapper == null) {
            FunLog.e("wrapper {0} is not configured", wrapperName);
            return null;
        }
        return wrapper.callFunction(funcName, params);
    }

    public void innerCommunication(String wrapperName, String eventName, Map<String, Object> eventData) {
        BaseCoreWrapper wrapper = mWrappers.get(wrapperName);
        if (wrapper == null) {
            FunLog.w("innerCommunication: wrapper {0} is not configured", wrapperName);
            return;
        }
        wrapper.innerCommunication(eventName, eventData);
    }

    public Collection<BaseCoreWrapper> getWrappers() {
        // Returns a copy, so callers cannot change the wrapper map through it.
        return new ArrayList<>(mWrappers.values());
    }

    /**
     * Synchronized with the copy taken in wrapperResult, so a registration from another thread
     * does not race with delivery.
     */
    public synchronized void registerOnWrapperCallbackListener(String key, OnWrapperListener listener) {
        mCallbackListeners.put(key, listener);
    }

    /**
     * 组装 {code, msg, data} 并交给注册的监听与游戏监听
     */
    public void wrapperCallback(String wrapperName, String funcName, int code, String msg, JSONObject data) {
        // For example, code 0 with a msg and a data object becomes one JSON object under the three
        // callback keys, and then goes through the same fan-out as results that come straight from
        // wrappers.
        JSONObject result = new JSONObject();
        FunJson.put(result, WrapperConstant.callback.FPX_CALLBACK_CODE, code);
        FunJson.put(result, WrapperConstant.callback.FPX_CALLBACK_MSG, msg);
        FunJson.put(result, WrapperConstant.callback.FPX_CALLBACK_DATA, data);
        wrapperResult(wrapperName, funcName, result);
    }

    private void wrapperResult(String wrapperName, String funcName, JSONObject result) {
        List<OnWrapperListener> listeners;
        synchronized (this) {
            // Listeners are copied under the lock and called outside it, so a listener can
            // register another without deadlock; a listener added during delivery misses the
            // current result.
            listeners = new ArrayList<>(mCallbackListeners.values());
        }
        for (OnWrapperListener listener : listeners) {
            listener.callback(wrapperName, funcName, result);
        }
        if (mListener != null) {
            mListener.callback(wrapperName, funcName, result);
        }
    }

    public Object getFpxConfig(String key) {
        // opt returns null for an absent key and passes the raw value type through unchanged.
        return mFpxConfig.opt(key);
    }

    public JSONObject getHttpDomainConfig(String name) {
        JSONObject domains = mFpxConfig.optJSONObject("http_domain");
        JSONObject config = domains == null ? null : domains.optJSONObject(name);
        // A missing http_domain block or entry yields a new empty object, so callers can use the
        // opt methods without null checks.
        return config == null ? new JSONObject() : config;
    }

    public String getHttpDomainUrl(String name) {
        // optString gives an empty string when url is absent.
        return getHttpDomainConfig(name).optString("url");
    }
}
