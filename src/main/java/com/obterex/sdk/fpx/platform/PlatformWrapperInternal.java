/*
 * Loads channel plugins by reflection from the sdk_list array of the module config, keeps them in
 * load order, and routes the game's calls and the Activity lifecycle to them. attachBaseContext
 * must run first. After that, appOnCreate, init, providerPermission and every lifecycle method
 * loop over all plugins. callFunction sends most calls to the first plugin only, and sends payment
 * to the first plugin that implements IFPXPay. Load and init failures go to
 * PlatformCallback.initCallback with code 10200, and payment failures use 10300.
 */
package com.obterex.sdk.fpx.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.pay.IFPXPay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台 wrapper 的实现：按模块配置的 sdk_list 加载渠道插件（PlatformTemplate），把游戏的调用与生命周期
 * 交给它们。登录等调用交给第一个插件，支付交给第一个实现 IFPXPay 的插件。
 */
public class PlatformWrapperInternal {

    /**
     * Plugins are kept in sdk_list order without repeats; index 0 is the one callFunction uses for
     * login, logout, role events, exit and the store page.
     */
    private final List<PlatformTemplate> mPlatforms = new ArrayList<>();

    private PlatformWrapperInternal() {
    }

    public static PlatformWrapperInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * The holder class builds the singleton once, on the first getInstance call, through JVM class
     * initialisation.
     */
    private static class InstanceImpl {
        private static final PlatformWrapperInternal mInstance = new PlatformWrapperInternal();
    }

    /**
     * 创建 sdk_list 中的每个插件并交给它本条目的配置；没有插件配置或插件创建失败时回调 10200
     */
    public void attachBaseContext(Context context, String wrapperConfigJsonString) {
        // A missing or empty sdk_list stops loading at once with 10200 and leaves no plugins, so a
        // later init reports 10200 again.
        JSONArray sdkList = FunJson.toJObject(wrapperConfigJsonString).optJSONArray(WrapperConstant.SDK_LIST);
        if (sdkList == null || sdkList.length() == 0) {
            PlatformCallback.getInstance().initCallback(10200, "配置参数获取失败!");
            return;
        }
        for (int i = 0; i < sdkList.length(); i++) {
            JSONObject sdk = sdkList.optJSONObject(i);
            // An entry that is not an object gives an empty class name, which Class.forName
            // rejects, so it lands in the catch below and reports 10200 like any other failed
            // plugin.
            String className = sdk == null ? "" : sdk.optString(WrapperConstant.PLUGIN_CLASS_NAME);
            try {
                // Each plugin class needs a public static no-argument getInstance. If two entries
                // return the same object, it is listed once but attached again with each entry's
                // config.
                PlatformTemplate platform = (PlatformTemplate) Class.forName(className).getMethod("getInstance").invoke(null);
                if (!mPlatforms.contains(platform)) {
                    mPlatforms.add(platform);
                }
                FunLog.i("[PlatformWrapperInternal] platform plugin: {0}", className);
                platform.attachBaseContext(context, sdk.toString());
            } catch (Exception e) {
                FunLog.e("[PlatformWrapperInternal] create platform plugin " + className + " failed", e);
                // One failed entry does not stop the loop, so later entries still load and
                // initCallback can fire more than once.
                PlatformCallback.getInstance().initCallback(10200, "初始化失败：" + e);
            }
        }
    }

    public void appOnCreate(Context context) {
        for (PlatformTemplate platform : mPlatforms) {
            platform.appOnCreate(context);
        }
    }

    public void init() {
        if (mPlatforms.isEmpty()) {
            // The no-plugin failure is posted to the UI thread instead of being called inline.
            ThreadUtil.runOnUI(() -> PlatformCallback.getInstance().initCallback(10200, "没有可用的渠道插件"));
            return;
        }
        for (PlatformTemplate platform : mPlatforms) {
            platform.init();
        }
    }

    public Object callFunction(String funcName, Map<String, Object> params) {
        if (mPlatforms.isEmpty()) {
            FunLog.e("[PlatformWrapperInternal] no platform plugin, {0} is ignored", funcName);
            return null;
        }
        // Only the first plugin handles these calls; the other plugins get lifecycle events but no
        // game calls apart from payment.
        PlatformTemplate platform = mPlatforms.get(0);
        switch (funcName) {
            case WrapperConstant.platform.FUNC_LOGIN:
                platform.login(params);
                return null;
            case WrapperConstant.platform.FUNC_LOGOUT:
                platform.logout();
                return null;
            case WrapperConstant.platform.FUNC_PAY:
                pay(params);
                return null;
            case WrapperConstant.platform.FUNC_CREATE_ROLE:
                platform.createRole(updateGameData(params));
                // Role creation is reported as successful, with the game's params echoed back,
                // right after the plugin call and whatever the plugin did.
                PlatformCallback.getInstance().createRoleCallback(1, "创建角色成功", new JSONObject(params));
                return null;
            case WrapperConstant.platform.FUNC_LEVEL_UP:
                platform.levelUp(updateGameData(params));
                return null;
            case WrapperConstant.platform.FUNC_ENTER_GAME:
                platform.enterGame(updateGameData(params));
                return null;
            case WrapperConstant.platform.FUNC_EXIT:
                platform.exit();
                return null;
            case WrapperConstant.platform.FUNC_HAS_FORUM:
                // This is the only case that returns a value: the plugin's boolean tells the game
                // whether a store page exists.
                return platform.openStoreEnable(params);
            case WrapperConstant.platform.FUNC_OPEN_FORUM:
                platform.openStore(params);
                return null;
            case WrapperConstant.platform.FUNC_GET_PRODUCT_LIST:
                // Answered by PlatformCallback without involving the plugin.
                PlatformCallback.getInstance().getProductListCallback();
                return null;
            default:
                // 其余功能（如 deleteAccountByChannel）调用插件的同名方法
                return ClassUtils.invoke(platform, WrapperConstant.platform.WRAPPER_NAME, funcName, params);
        }
    }

    private void pay(Map<String, Object> params) {
        // One order object travels through createOrder and pay, so the server fields set later end
        // up on this instance.
        FpxOrderInfo orderInfo = new FpxOrderInfo(params);
        for (PlatformTemplate platform : mPlatforms) {
            if (platform instanceof IFPXPay) {
                ((IFPXPay) platform).createOrder(orderInfo);
                return;
            }
        }
        // When no plugin implements IFPXPay, the purchase fails at once with 10300.
        PlatformCallback.getInstance().payCallback(10300, "渠道不支持支付", null, orderInfo);
    }

    /**
     * 用游戏传入的角色参数更新 FPXGameData；没传的 key 保留原值
     */
    private FPXGameData updateGameData(Map<String, Object> params) {
        // Builds a new object instead of editing the stored one, then stores it. For example, a
        // levelUp with only role level 12 keeps the previous server and role ids and sets
        // roleLevel to 12.
        FPXGameData old = FPXData.getInstance().getGameData();
        FPXGameData gameData = new FPXGameData();
        gameData.serverId = param(params, WrapperConstant.platform.KEY_SERVER_ID, old.serverId);
        gameData.serverName = param(params, WrapperConstant.platform.KEY_SERVER_NAME, old.serverName);
        gameData.roleId = param(params, WrapperConstant.platform.KEY_ROLE_ID, old.roleId);
        gameData.roleName = param(params, WrapperConstant.platform.KEY_ROLE_NAME, old.roleName);
        gameData.roleLevel = param(params, WrapperConstant.platform.KEY_ROLE_LEVEL, old.roleLevel);
        gameData.vipLevel = param(params, WrapperConstant.platform.KEY_VIP_LEVEL, old.vipLevel);
        gameData.aid = param(params, WrapperConstant.platform.KEY_AID, old.aid);
        FPXData.getInstance().updateGameData(gameData);
        return gameData;
    }

    private static String param(Map<String, Object> params, String key, String defaultValue) {
        Object value = params.get(key);
        // Any non-null value becomes text, so a numeric level 12 is stored as the string 12.
        return value == null ? defaultValue : String.valueOf(value);
    }

    public List<PermissionInfo> providerPermission() {
        List<PermissionInfo> permissions = new ArrayList<>();
        for (PlatformTemplate platform : mPlatforms) {
            // Null lists are skipped, and duplicates across plugins are kept exactly as each
            // plugin returned them.
            if (platform.providerPermission() != null) {
                permissions.addAll(platform.providerPermission());
            }
        }
        return permissions;
    }

    /**
     * Each lifecycle method passes the event to every plugin in load order, not only to the first
     * one.
     */
    public void onStart() {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onStart();
        }
    }

    public void onResume() {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onResume();
        }
    }

    public void onPause() {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onPause();
        }
    }

    public void onStop() {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onStop();
        }
    }

    public void onRestart() {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onDestroy() {
        for (PlatformTemplate platform : mPlatforms) {
            platform.onDestroy();
        }
    }
}
