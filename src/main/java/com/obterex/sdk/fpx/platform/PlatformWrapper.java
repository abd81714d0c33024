/*
 * Platform-module singleton that joins the base wrapper framework to PlatformWrapperInternal.
 * attachBaseContext, appOnCreate and init run the BaseCoreWrapper version first and then the
 * internal one. Activity lifecycle calls, function calls and permission queries go straight to the
 * internal singleton without calling super. innerCommunication turns logout events into
 * PlatformCallback logout results and sends account deletion to the internal
 * deleteAccountByChannel function.
 */
package com.obterex.sdk.fpx.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.framework.platform.BuildConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlatformWrapper extends BaseCoreWrapper {

    static {
        // Runs once when the class loads.
        FunLog.logVersion("fpx.wrapper.platform",
            BuildConfig.FPX_VERSION,
            BuildConfig.SDK_VERSION,
            BuildConfig.GCID);
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public String getWrapperVersion() {
        return "0.0.1-beta";
    }

    private PlatformWrapper() {

    }

    /**
     * 单例获取方法
     * @return PlatformWrapper Instance
     */
    public static PlatformWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 作用在局部单例实现
     */
    private static class InstanceImpl {
        /**
         * Created on the first getInstance call, and class initialization guarantees that happens
         * once.
         */
        private static final PlatformWrapper mInstance = new PlatformWrapper();
    }

    @Override
    public void attachBaseContext(Application application, Context context, String wrapperConfigJsonString) {
        // super runs first; after it, PlatformWrapperInternal receives the same context and config
        // string.
        super.attachBaseContext(application, context, wrapperConfigJsonString);
        // Platform 的 attachBaseContext 特殊处理
        PlatformWrapperInternal.getInstance().attachBaseContext(context, wrapperConfigJsonString);
    }

    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
        PlatformWrapperInternal.getInstance().appOnCreate(context);
    }

    @Override
    public void init(Map<String, String> params, OnWrapperListener initListener) {
        super.init(params, initListener);
        PlatformWrapperInternal.getInstance().init();
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        return PlatformWrapperInternal.getInstance().callFunction(funcName, params);
    }

    @Override
    public void innerCommunication(String eventName, Map<String, Object> eventData) {
        if ("logout".equals(eventName)) {
            // code and msg are read with casts before the try, so eventData must carry them as an
            // Integer and a String.
            int code = (int) eventData.get("code");
            String msg = (String) eventData.get("msg");
            try{
                // An Integer logoutSource is forwarded in extendData, e.g. 2 becomes
                // {"logoutSource":2}. If it is absent or not an Integer, or if building the object
                // throws, the two-argument logout forwards null data; instanceof is also false for
                // null.
                if(eventData.get("logoutSource")!= null && eventData.get("logoutSource") instanceof Integer){
                    int logoutSource = (int) eventData.get("logoutSource");
                    JSONObject extendData = new JSONObject();
                    extendData.put("logoutSource",logoutSource);
                    PlatformCallback.getInstance().logoutCallback(code,msg,extendData);
                }else{
                    PlatformCallback.getInstance().logoutCallback(code, msg);
                }
            }catch (Exception ignored) {
                PlatformCallback.getInstance().logoutCallback(code, msg);
            }

        } else if ("deleteAccount".equals(eventName)) {

            // The whole eventData map becomes the parameters of the internal
            // deleteAccountByChannel call; event names other than logout and deleteAccount are
            // ignored.
            PlatformWrapperInternal.getInstance().callFunction("deleteAccountByChannel", eventData);

        }
    }

    @Override
    public void onStart() {
        // Lifecycle callbacks skip the BaseCoreWrapper implementations and reach only the internal
        // singleton.
        PlatformWrapperInternal.getInstance().onStart();
    }

    @Override
    public void onResume() {
        PlatformWrapperInternal.getInstance().onResume();
    }


    @Override
    public void onPause() {
        PlatformWrapperInternal.getInstance().onPause();
    }

    @Override
    public void onStop() {
        PlatformWrapperInternal.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        PlatformWrapperInternal.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformWrapperInternal.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformWrapperInternal.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformWrapperInternal.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformWrapperInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        PlatformWrapperInternal.getInstance().onDestroy();
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        // The permission list comes entirely from the internal helper.
        return PlatformWrapperInternal.getInstance().providerPermission();
    }
}
