/*
 * Fans calls out to the advert plugins. attachBaseContext creates the plugins through
 * createPlugins and hands each its config text. init then starts device fingerprinting once and
 * calls each plugin's init. Later calls, notices and permission requests go to every plugin in the
 * order they were attached. The plugin list is filled only in attachBaseContext, so anything
 * called before it reaches no plugin.
 */
package com.obterex.sdk.fpx.advert;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.device.fingerprint.DeviceFingerCallback;
import com.obterex.device.fingerprint.FPDeviceFinger;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.advert.BuildConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/**
 * advert 模块：按 sdk_list 加载各广告/归因插件，初始化时启动设备指纹，打点与模块间通知转给每个插件。
 */
public class AdvertWrapper extends BaseCoreWrapper {

    static {
        // Runs once when the class loads and logs this module's build versions.
        FunLog.logVersion("fpx.wrapper.advert", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    /**
     * Filled in attachBaseContext and only read afterwards.
     */
    private final List<AdvertTemplate> mAdverts = new ArrayList<>();

    private static class InstanceImpl {
        private static final AdvertWrapper mInstance = new AdvertWrapper();
    }

    private AdvertWrapper() {
    }

    public static AdvertWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String wrapperConfigJsonString) {
        super.attachBaseContext(application, context, wrapperConfigJsonString);
        // Each map entry pairs a created plugin with its own configuration text; the plugin joins
        // the list before it is attached.
        for (Map.Entry<AdvertTemplate, String> advert : createPlugins(AdvertTemplate.class).entrySet()) {
            mAdverts.add(advert.getKey());
            advert.getKey().attachBaseContext(context, advert.getValue());
        }
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener listener) {
        super.init(params, listener);
        // 设备指纹在 SDK 初始化时启动一次，插件随后注册回调拿到 fp_device_id
        FPDeviceFinger.initDeviceFinger(BaseWrapperManager.getInstance().getHttpDomainConfig("fingerprint").toString(),
                new DeviceFingerCallback() {
                    @Override
                    public void onDeviceId(String id) {
                        // The callbacks only log; the id and token are not kept here.
                        FunLog.i("[AdvertWrapper] fp_device_id: {0}", id);
                    }

                    @Override
                    public void onDeviceToken(String token) {
                        FunLog.i("[AdvertWrapper] fp_device_token: {0}", token);
                    }

                    @Override
                    public void onError(String error) {
                        FunLog.w("[AdvertWrapper] device finger error: {0}", error);
                    }
                });
        // Plugins start right after fingerprinting has been started, without waiting for it to
        // return an id.
        for (AdvertTemplate advert : mAdverts) {
            advert.init();
        }
    }

    @Override
    public String getWrapperName() {
        return AdvertWrapper.class.getName();
    }

    @Override
    public String getWrapperVersion() {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        // This module supplies no lifecycle template.
        return null;
    }

    /**
     * track 交给每个插件的 track（event_id 为事件名），其余功能调用每个插件的同名 public 方法，返回最后一个非空结果
     */
    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        Object result = null;
        for (AdvertTemplate advert : mAdverts) {
            // For the track function, each plugin gets the event id as text, so a missing id
            // arrives as the string "null".
            if (WrapperConstant.advert.FUNC_TRACK.equals(funcName)) {
                advert.track(String.valueOf(params.get(WrapperConstant.advert.KEY_EVENT_ID)), params);
            } else {
                Object value = ClassUtils.invoke(advert, WrapperConstant.advert.WRAPPER_NAME, funcName, params);
                // Later non-null results replace earlier ones: with plugin results A, null and B,
                // the call returns B; for track the result stays null.
                result = value == null ? result : value;
            }
        }
        return result;
    }

    @Override
    public void innerCommunication(String eventName, Map<String, Object> eventData) {
        for (AdvertTemplate advert : mAdverts) {
            // There is no filtering here: every plugin receives every event name.
            advert.innerCommunication(eventName, eventData);
        }
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        // A new list on each call, joining the permissions of all plugins in plugin order and
        // keeping duplicates.
        List<PermissionInfo> permissions = new ArrayList<>();
        for (AdvertTemplate advert : mAdverts) {
            List<PermissionInfo> provided = advert.providerPermission();
            if (provided != null) {
                permissions.addAll(provided);
            }
        }
        return permissions;
    }
}
