/*
 * Singleton behind the FPX facade that holds init state and routes work to BaseWrapperManager and
 * FunSdk. The Application hooks run first: attach installs MultiDex, sets the app context and
 * logging, and registers the activity stack, while onCreate stores the context only in the main
 * process. init then registers a listener for the platform init result, starts the wrapper manager
 * with the "servers" parameter, and registers lifecycle callbacks. Until init, call serves only
 * getFPXConfig and the Activity hooks other than onCreate and onKeyDown do nothing. Deep links
 * found in the launch intent or in new intents are sent back as platform openURL callbacks.
 */
package com.obterex.sdk.fpx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.base.LifecycleCallback;
import com.obterex.sdk.fpx.core.base.OnBridgeHookListener;
import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.bitest.BITestManager;
import com.obterex.sdk.fpx.core.utils.AppUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class FPXInternal {

    /**
     * Set at the start of init and never cleared, so init's setup runs at most once per process.
     */
    private boolean isInit = false;

    /**
     * Set only by appOnCreate, so it stays null in non-main processes.
     */
    private Context mContext;
    private OnFPXListener fpxListener;

    @Deprecated
    private OnBridgeHookListener bhListener;

    @SuppressWarnings("deprecation")
    private final OnWrapperListener wrapperListener = (wrapper, function, result) -> {
        FunLog.i("callback SDKListener: " + wrapper + ", " + function);
        FunLog.v("result: " + result);
        if (fpxListener != null) {
            fpxListener.callback(wrapper, function, result);
        }
    };

    private static class InstanceImpl {
        private static final FPXInternal mInstance = new FPXInternal();
    }

    private FPXInternal() {
    }

    public static FPXInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private boolean isInit() {
        return isInit;
    }

    /**
     * Stays 0 until the platform init callback reports a code; a repeated init replays it only
     * when it is 1.
     */
    private int initCode;

    /**
     * 初始化 FPX Core。主要作用是：注册生命周期，回调接口，FPX 配置的初始化，wrapper 的初始化检查。
     *
     * @param params   接口预留扩展参数
     * @param listener 上层调用回调接口
     */
    @SuppressWarnings("deprecation")
    void init(Map<String, Object> params, OnFPXListener listener) {
        if (isInit()) {
            // A repeated init re-sends a successful platform init result, but the new listener is
            // not stored, so the replay still goes to the first init's listener.
            if (initCode == 1 && listener != null) {
                BaseWrapperManager.getInstance().wrapperCallback("platform", "init", initCode, "", null);
            }
            return;
        }
        // Set before any wrapper work, so calls made while the wrapper manager initialises already
        // pass the init gate.
        isInit = true;

        fpxListener = listener;

        String className = "FPXInternal_init";
        // Registered before BaseWrapperManager.init so it is in place when that init reports back.
        // On the platform init result, it records the code and checks the current activity's
        // launch intent for a deep link.
        BaseWrapperManager.getInstance().registerOnWrapperCallbackListener(className, (wrapper, function, msg) -> {
            if ("platform".equals(wrapper)) {
                if ("init".equals(function)) {
                    initCode = FunJson.optInt(msg, "code");
                    if (FunSdk.getActivity() != null) {
                        handleIntent(FunSdk.getActivity().getIntent());
                    } else {
                        FunLog.e(className + ": activity is null");
                    }
                }
            }
        });

        Map<String, String> supportParams = new HashMap<>();
        // Only "servers" is forwarded, converted with String.valueOf, so a list value becomes its
        // toString; other params are ignored.
        if (params != null && params.containsKey("servers")) {
            supportParams.put("servers", String.valueOf(params.get("servers")));
        }
        BaseWrapperManager.getInstance().init(supportParams, wrapperListener);
        FunSdk.registerLifecycleCallback("FPXInternal", new LifecycleCallback());
    }

    @Deprecated
    public void setBridgeHookListener(OnBridgeHookListener listener) {
        bhListener = listener;
    }

    @Deprecated
    public OnBridgeHookListener getBridgeHookListener() {
        return bhListener;
    }

    /**
     * attachBaseContext
     *
     * @param application application对象
     * @param context     context
     */
    public void attachBaseContext(Application application, Context context) {
        // Once init has run, later attach calls are skipped.
        if (isInit()) {
            return;
        }
        BaseWrapperManager.getInstance().attachBaseContext(application, context);
    }

    /**
     * 保存 context 并通知 wrapper 执行 Application onCreate 阶段的处理。
     *
     * @param context context对象
     */
    void appOnCreate(Context context) {
        this.mContext = context;
        BaseWrapperManager.getInstance().appOnCreate(context);
    }

    /**
     * 调用某个Wrapper的功能。
     *
     * @param wrapper  wrapper 名
     * @param function 方法名
     * @param params   方法参数
     * @return 方法执行结果
     */
    Object call(String wrapper, String function, Map<String, ? extends Object> params) {
        if (!isInit()) {
            // Before init, only getFPXConfig is served, reading straight from the wrapper manager
            // by params "key". A "key" present but mapped to null makes requireNonNull throw
            // NullPointerException; any other function returns null.
            if ("getFPXConfig".equals(function)) {
                FunLog.i("!!Special for SSCN!! call wrapperName: " + wrapper + ", funcName: " + function + ", params: " + params);
                if (params != null && params.containsKey("key")) {
                    String configKey = String.valueOf(Objects.requireNonNull(params.get("key")).toString());
                    Object ret = BaseWrapperManager.getInstance().getFpxConfig(configKey);
                    FunLog.i("!!Special for SSCN!! call result: " + ret);
                    return ret;
                }
                return null;
            }
            FunLog.e("FPX must init begin, please check!");
            return null;
        }
        if (TextUtils.isEmpty(wrapper)) {
            FunLog.e("call wrapperName is empty, please check!");
            return null;
        }
        if (TextUtils.isEmpty(function)) {
            FunLog.e("call funcName is empty, please check!");
            return null;
        }
        // Entries are copied into a new Map<String, Object>, so the wrapper never receives the
        // caller's map and the wildcard type fits the wrapper call.
        Map<String, Object> targetParams = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                targetParams.put(entry.getKey(), entry.getValue());
            }
        }
        return BaseWrapperManager.getInstance().call(wrapper, function, targetParams);
    }

    /**
     * The intent's data URI is sent as a platform openURL callback with code 1 and JSON
     * {"openURL": uri}, posted to the UI thread. A null intent or missing data only logs, and
     * errors such as JSONException are logged as warnings.
     */
    private void handleIntent(Intent intent) {
        try {
            if (intent == null) {
                FunLog.d("FPXInternal handleIntent intent is null");
                return;
            }
            Uri appLinkData = intent.getData();
            if (appLinkData == null) {
                FunLog.d("FPXInternal handleIntent appLinkData is null");
                return;
            }
            JSONObject params = new JSONObject();
            params.put("openURL", appLinkData.toString());
            ThreadUtil.runOnUI(() -> BaseWrapperManager.getInstance().wrapperCallback("platform", "openURL", 1, "", params));
        } catch (Exception ex) {
            FunLog.w("FPXInternal handleIntent:" + ex);
        }
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            // A failure to set the hardware acceleration flag is only printed; the rest of the
            // setup still runs.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        FunSdk.onCreated(activity, savedInstanceState);
        // Stored as the game activity whether or not init has run.
        ActivityStackManager.getInstance().setGameActivity(activity);
    }

    public void onStart() {
        if (!isInit()) {
            return;
        }
        FunSdk.onStarted();
    }

    public void onResume() {
        if (!isInit()) {
            return;
        }
        FunSdk.onResumed();
    }

    public void onPause() {
        if (!isInit()) {
            return;
        }
        FunSdk.onPaused();
    }

    public void onStop() {
        if (!isInit()) {
            return;
        }
        FunSdk.onStopped();
    }

    public void onRestart() {
        if (!isInit()) {
            return;
        }
        FunSdk.onRestarted();
    }

    public void onNewIntent(Intent intent) {
        if (!isInit()) {
            return;
        }
        // Deep links are handled before the intent is passed on to FunSdk.
        handleIntent(intent);
        FunSdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isInit()) {
            return;
        }
        FunSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isInit()) {
            return;
        }
        FunSdk.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!isInit()) {
            return;
        }
        FunSdk.onConfigurationChanged(newConfig);
    }

    public void onDestroy() {
        if (!isInit()) {
            return;
        }
        FunSdk.onDestroyed();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as FPX.onKeyDown and not gated on init.
        return keyCode == KeyEvent.KEYCODE_BACK && FunViewManager.isConsumeBackPressed();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * applicationAttachBaseContext
     * @param context context
     * @param application application
     */
    public void applicationAttachBaseContext(Context context, Application application) {
        // Must come before the other calls so classes in secondary dex files can load on older
        // devices.
        MultiDex.install(application);

        FunSdk.setAppContext(context);
        // Logging is switched on unconditionally for every build.
        FunSdk.setLogEnable(true);
        FunLog.v("call applicationAttachBaseContext");
        // Goes through attachBaseContext, which returns early if init has already run.
        FPXInternal.getInstance().attachBaseContext(application, context);

        ActivityStackManager.getInstance().register(application);
    }

    /**
     * applicationOnCreate
     * @param application application
     */
    public void applicationOnCreate(Application application) {
        // Other processes return here, so BI testing and appOnCreate run only in the main process.
        if (!AppUtils.isMainProcess(application)) {
            FunLog.d("call applicationOnCreate is not main process");
            return;
        }
        BITestManager.getInstance().init(application);
        FunLog.v("call applicationOnCreate");
        // The application context is what gets stored and handed to the wrapper manager.
        FPXInternal.getInstance().appOnCreate(application.getApplicationContext());
    }
}
