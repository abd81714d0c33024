/*
 * Base class for channel plugins. It supplies empty or logging defaults for start-up, permissions,
 * role events and the store page, plus an order flow that gets an order from the platform server
 * before calling pay. Account deletion replies with code 10400 by default. Subclasses must provide
 * login, logout, exit, and their name and version, which the default logs use.
 */
package com.obterex.sdk.fpx.platform;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.platform.api.PlatformApi;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道插件模板：由 PlatformWrapperInternal 按 sdk_list 创建（静态 getInstance()），收到该条目的配置、
 * 初始化、游戏的调用与生命周期。结果通过 PlatformCallback 回调。
 */
public abstract class PlatformTemplate extends WrapperLifecycleTemplate {

    /**
     * @param platformConfig sdk_list 中本插件的条目（JSON，参数在 extr 中）
     */
    public abstract void attachBaseContext(Context context, String platformConfig);

    public void appOnCreate(Context context) {
    }

    public void init() {
        FunLog.i("[{0}] platform init, version {1}", getPlatformName(), getPlatformVersion());
    }

    /**
     * Null means the plugin needs no runtime permissions; PlatformWrapperInternal skips null lists
     * when it merges them.
     */
    public List<PermissionInfo> providerPermission() {
        return null;
    }

    public abstract void login(Map<String, Object> params);

    public abstract void logout();

    public abstract void exit();

    /**
     * gameData comes from PlatformWrapperInternal.updateGameData, so any field the game left out
     * still holds its earlier value.
     */
    public void createRole(FPXGameData gameData) {
        FunLog.d("[{0}] createRole {1}", getPlatformName(), gameData.roleId);
    }

    public void levelUp(FPXGameData gameData) {
        FunLog.d("[{0}] levelUp {1}: {2}", getPlatformName(), gameData.roleId, gameData.roleLevel);
    }

    public void enterGame(FPXGameData gameData) {
        FunLog.d("[{0}] enterGame {1}", getPlatformName(), gameData.roleId);
    }

    /**
     * 渠道是否有论坛/商店页
     */
    public boolean openStoreEnable(Map<String, Object> params) {
        return false;
    }

    public void openStore(Map<String, Object> params) {
        FunLog.w("[{0}] openStore is not supported", getPlatformName());
    }

    /**
     * 在平台服务端下单，成功后拉起渠道支付（pay），失败回调 10300
     */
    public void createOrder(FpxOrderInfo orderInfo) {
        PlatformApi.createOrder(getPlatformName(), orderInfo, result -> {
            if (result.code == 1) {
                // The server's order id, currency, notify URL and sign are copied into this same
                // order object before pay, so pay can read them.
                orderInfo.updateByServer((JSONObject) result.data);
                pay(orderInfo);
            } else {
                // Any code other than 1 ends the purchase with 10300 and the server message,
                // including the -1 that PlatformApi uses for a network failure.
                PlatformCallback.getInstance().payCallback(10300, "下单失败：" + result.msg, null, orderInfo);
            }
        });
    }

    public void pay(FpxOrderInfo orderInfo) {
        FunLog.i("[{0}] pay order {1}, {2} {3}", getPlatformName(), orderInfo.getOrderId(),
                orderInfo.getAmount(), orderInfo.getCurrency());
    }

    /**
     * 渠道注销帐号；渠道没有注销能力时回调 10400
     */
    public void deleteAccountByChannel(Map<String, Object> params) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "deleteAccount", 10400,
                getPlatformName() + " 渠道不支持注销帐号", null);
    }

    public abstract String getPlatformName();

    public abstract String getPlatformVersion();
}
