/*
 * Static entry point for the game. init, the call family and the lifecycle hooks log their inputs
 * and forward to the FPXInternal singleton. callInt, callBool and callString make the same wrapper
 * call and coerce its Object result to the requested type, falling back to 0, false or "" when the
 * result is null or can't be converted. init must come first, because FPXInternal drops most calls
 * and lifecycle events until it has been initialised.
 */
package com.obterex.sdk.fpx.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.framework.core.BuildConfig;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

public final class FPX {

    static {
        // Logs this module's version once, at class load, from the framework core BuildConfig.
        FunLog.logVersion("fpx.wrapper.core", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    /**
     * 初始化 FPX Core。主要作用是：注册生命周期，回调接口，FPX 配置的初始化，wrapper 的初始化检查。
     *
     * @param params 接口预留扩展参数
     * @param listener 上层调用回调接口
     */
    public static void init(Map<String, Object> params, OnFPXListener listener) {
        FunLog.v("FPX core init, params: {0}", params);
        // A repeated init does not reset anything; FPXInternal only replays a successful platform
        // init result.
        FPXInternal.getInstance().init(params, listener);
    }

    /**
     * 调用某个Wrapper的功能，不需要同步获取返回值。
     *
     * @param wrapperName wrapper 名
     * @param funcName 方法名
     * @param params 方法参数
     */
    public static void call(String wrapperName, String funcName, Map<String, ? extends Object> params) {
        FunLog.v("call: " + wrapperName + ", " + funcName);
        FunLog.v("params：" + StringUtil.toString(params));
        // The wrapper's return value is dropped; use one of the typed variants when a result is
        // needed.
        FPXInternal.getInstance().call(wrapperName, funcName, params);
    }

    /**
     * 调用某个Wrapper的功能，需要同步获取返回值，且类型是int。
     *
     * @param wrapperName wrapper 名
     * @param funcName 方法名
     * @param params 方法参数
     * @return 方法执行结果
     */
    public static int callInt(String wrapperName, String funcName, Map<String, ? extends Object> params) {
        FunLog.v("callInt: " + wrapperName + ", " + funcName);
        FunLog.v("params：" + StringUtil.toString(params));
        Object result = FPXInternal.getInstance().call(wrapperName, funcName, params);
        FunLog.i("callback: " + wrapperName + ", " + funcName);
        FunLog.v("result: " + result);
        // FPXInternal returns null before init (except for getFPXConfig), for empty wrapper or
        // function names, or when the wrapper itself returns null.
        if (result == null) {
            return 0;
        }
        if (result instanceof Integer) {
            return (Integer) result;
        }
        // Fallback for other types: a Long 7 becomes "7" and then 7, while "abc" or "3.5" throw
        // NumberFormatException, which is swallowed so the method returns 0.
        try {
            return Integer.parseInt(result.toString());
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * 调用某个Wrapper的功能，需要同步获取返回值，且类型是boolean。
     *
     * @param wrapperName wrapper 名
     * @param funcName 方法名
     * @param params 方法参数
     * @return 方法执行结果
     */
    public static boolean callBool(String wrapperName, String funcName, Map<String, ? extends Object> params) {
        FunLog.v("callBoolean: " + wrapperName + ", " + funcName);
        FunLog.v("params：" + StringUtil.toString(params));
        Object result = FPXInternal.getInstance().call(wrapperName, funcName, params);
        FunLog.i("callback: " + wrapperName + ", " + funcName);
        FunLog.v("result: " + result);
        if (result == null) {
            return false;
        }
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        try {
            // Boolean.parseBoolean accepts "true" in any case: "TRUE" gives true, while "yes" or
            // "1" give false.
            return Boolean.parseBoolean(result.toString());
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 调用某个Wrapper的功能，需要同步获取返回值，且类型是String。
     *
     * @param wrapperName wrapper 名
     * @param funcName 方法名
     * @param params 方法参数
     * @return 方法执行结果
     */
    public static String callString(String wrapperName, String funcName, Map<String, ? extends Object> params) {
        FunLog.v("callString: " + wrapperName + ", " + funcName);
        FunLog.v("params：" + StringUtil.toString(params));
        Object result = FPXInternal.getInstance().call(wrapperName, funcName, params);
        FunLog.i("callback: " + wrapperName + ", " + funcName);
        FunLog.v("result: " + result);
        if (result == null) {
            return "";
        }
        if (result instanceof String) {
            return (String) result;
        }
        try {
            // Non-string results use their toString, e.g. Integer 5 becomes "5".
            return result.toString();
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 转接接受的用户按键
     * @param keyCode keyCode
     * @param event event
     * @return 是否处理
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // True only for the back key while FunViewManager reports that it consumes back presses;
        // every other key gives false. It matches lifecycle.onKeyDown without the log line.
        return keyCode == KeyEvent.KEYCODE_BACK && FunViewManager.isConsumeBackPressed();
    }

    /**
     * 特殊处理：GG平台的闪屏适配
     * @param activity activity
     */
    public static void callGoogleSplash(Activity activity){
        // The Splash class is looked up by name, so this compiles and runs without it. It needs a
        // public no-argument constructor and a public onCreated(Activity). Any failure, including
        // the class being absent, is logged as a warning and nothing else happens.
        try {
            Class<?> clazz = Class.forName("com.obterex.sdk.fpx.Splash");
            Object obj = clazz.getConstructor().newInstance();
            Method onCreated = clazz.getMethod("onCreated", Activity.class);
            onCreated.invoke(obj, activity);
        } catch (Exception e) {
            FunLog.w("[callGoogleSplash|callGoogleSplash] failed: " + e);
        }
    }

    /**
     * Each method is meant to be called from the matching Activity callback of the game activity.
     */
    @SuppressWarnings("unused")
    public static final class lifecycle {
        /**
         * 透传onCreate接口
         *
         * @param activity           当前传递进去的Activity,用来控制FPX生命周期
         * @param savedInstanceState 状态实例
         */
        public static void onCreated(Activity activity, Bundle savedInstanceState) {
            // Unlike the other hooks, this is not gated on init in FPXInternal, so the activity is
            // registered even before FPX.init; it also writes no log.
            FPXInternal.getInstance().onCreate(activity, savedInstanceState);
        }

        /**
         * 透传onStart接口
         */
        public static void onStart() {
            FunLog.v("call onStart");
            // This and the later hooks are silently ignored by FPXInternal until init has run.
            FPXInternal.getInstance().onStart();
        }

        /**
         * 透传onResume接口
         */
        public static void onResume() {
            FunLog.v("call onResume");
            FPXInternal.getInstance().onResume();
        }

        /**
         * 透传onPause接口
         */
        public static void onPause() {
            FunLog.v("call onPause");
            FPXInternal.getInstance().onPause();
        }

        /**
         * 透传onStop接口
         */
        public static void onStop() {
            FunLog.v("call onStop");
            FPXInternal.getInstance().onStop();
        }

        /**
         * 透传onRestart接口
         */
        public static void onRestart() {
            FunLog.v("call onRestart");
            FPXInternal.getInstance().onRestart();
        }

        /**
         * 透传onNewIntent接口
         *
         * @param intent 最新Intent
         */
        public static void onNewIntent(Intent intent) {
            FunLog.v("call onNewIntent");
            FPXInternal.getInstance().onNewIntent(intent);
        }

        /**
         * 透传onActivityResult接口
         *
         * @param requestCode 请求code
         * @param resultCode  返回code
         * @param data        返回intent
         */
        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            FunLog.v("call onActivityResult");
            FunLog.v(requestCode + ", " + resultCode + ", " + data);
            // Results are passed on to FunSdk only after init; earlier ones are lost.
            FPXInternal.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        /**
         * 透传onRequestPermissionsResult接口
         *
         * @param requestCode  请求code
         * @param permissions  请求权限组
         * @param grantResults 结果组
         */
        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            FunLog.v("call onRequestPermissionsResult");
            FunLog.v(requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults));
            // Permission results reach FunSdk only after init, like the other hooks.
            FPXInternal.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        /**
         * 透传onConfigurationChanged接口
         *
         * @param newConfig 最新配置
         */
        public static void onConfigurationChanged(Configuration newConfig) {
            FunLog.v("call onConfigurationChanged");
            FunLog.v(newConfig + "");
            FPXInternal.getInstance().onConfigurationChanged(newConfig);
        }

        /**
         * 透传onDestroy接口
         */
        public static void onDestroy() {
            FunLog.v("call onDestroy");
            FPXInternal.getInstance().onDestroy();
        }

        /**
         * 透传onKeyDown接口
         *
         * @param keyCode keyCode
         * @param event   event
         * @return 是否被拦截
         */
        public static boolean onKeyDown(int keyCode, KeyEvent event) {
            FunLog.v("call onKeyDown");
            // Not gated on init: the back key can be consumed even before FPX.init.
            return FPXInternal.getInstance().onKeyDown(keyCode, event);
        }
    }
}
