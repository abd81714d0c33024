/*
 * Turns platform results into bus events, analytics traces and a final
 * BaseWrapperManager.wrapperCallback tagged "platform" plus an action name. Result code 1 is the
 * success path throughout. On that path the methods post an FPXEventHandler event, record success
 * traces and update shared FPXData or log-agent state, while other codes record failure traces.
 * Most methods forward the original code, message and data only after these side effects. Init
 * delays its forward by one second on a Handler, and the product list is forwarded from inside the
 * ProductManager listener with a fixed success code.
 */
package com.obterex.sdk.fpx.platform;

import android.os.Handler;

import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.product.ProductManager;
import com.obterex.sdk.fpx.platform.view.PlatformIsDebugTipsView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台 callback
 */
public class PlatformCallback {

    private PlatformCallback() {

    }

    /**
     * Holder idiom: InstanceImpl is initialized on the first getInstance call, and JVM class
     * initialization guarantees the instance is created once, even across threads.
     */
    public final static PlatformCallback getInstance() {
        return PlatformCallback.InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformCallback mInstance = new PlatformCallback();
    }

    /**
     * 初始化回调
     * @param resultCode 结果码
     * @param resultMessage 结果描述
     */
    public void initCallback(int resultCode, String resultMessage) {
        // Only code 1 posts the platform_init event; any other code, including 0 or negatives,
        // just traces a failure.
        if (resultCode == 1) {
            FPXEventHandler.buildEvent()
                .setTag("platform_init")
                .post();
            // 开启数据流打点：初始化成功
            FPXTraceRisk.getInstance().sdkInit("success", resultCode, resultMessage);
        } else {
            // 开启数据流打点：初始化失败
            FPXTraceRisk.getInstance().sdkInit("fail", resultCode, resultMessage);
        }
        // 延迟 1 秒回调初始化结果
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so initCallback must run on a thread
        // that has one. The forward then runs a second later on that same thread, after the
        // watermark check below has already run.
        handler.postDelayed(() -> {
            BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "init",
                resultCode,
                resultMessage,
                null);
        }, 1000);

        // 如果不是“版署”渠道并且当前是沙盒环境，显示当前为测试环境水印
        if (!"banshu".equals(BaseWrapperManager.getInstance().getFpxConfig("channel_id")) &&
            "sandbox".equals(BaseWrapperManager.getInstance().getFpxConfig("env"))) {
            // Reached only when channel_id is not "banshu" and env equals "sandbox". A null env
            // never shows the view, while a null channel_id passes the channel test.
            PlatformIsDebugTipsView.showView();
        }
    }

    /**
     * 登录回调
     * @param resultCode 结果码
     * @param resultMessage 结果描述
     * @param data 回调数据
     */
    public void loginCallback(int resultCode, String resultMessage, JSONObject data) {
        // On success the log agent's user is reset from FPXData's user data, not from the data
        // argument. userIdCreateTs is multiplied by 1000L so the product is computed as a long,
        // e.g. 1700000000 becomes 1700000000000.
        if (resultCode == 1) {
            FPXEventHandler.buildEvent()
                .setTag("platform_login")
                .post();
            // 重置 logAgent 中的 accountId
            FunLogAgent.getInstance().setUserInfo(
                FPXData.getInstance().getUserData().accountId,
                FPXData.getInstance().getUserData().userIdCreateTs * 1000L);
            // 根据 is_new 字段，上报数据流
            if (FPXData.getInstance().getUserData().isNew) {
                FPXLogAgent.getInstance().traceEvent("new_user", "core", new HashMap<>());
            }
            // 开启数据流打点：登录成功
            FPXTraceRisk.getInstance().loginCallback("success", resultCode, resultMessage);
            // 启动游戏
            FunLogAgent.getInstance().onGameStart();
            // onGameStart runs before loginResult(true, ""), and only on success. A failure logs
            // loginResult(false, message) without starting the game.
            FPXLogAgent.getInstance().loginResult(true, "");
        } else {
            // 开启数据流打点：登录失败
            FPXTraceRisk.getInstance().loginCallback("fail", resultCode, resultMessage);
            FPXLogAgent.getInstance().loginResult(false, resultMessage);
        }
        // The data argument is forwarded untouched whatever the outcome, after all the tracing
        // above.
        BaseWrapperManager.getInstance().wrapperCallback(
            "platform",
            "login",
            resultCode,
            resultMessage,
            data);
    }


    /**
     * 登出回调
     * @param resultCode 结果码
     * @param resultMessage 结果描述
     */
    public void logoutCallback(int resultCode, String resultMessage) {
        // Delegates with null data, so this logout is forwarded with no extra payload.
        logoutCallback(resultCode, resultMessage, null);
    }

    /**
     * 登出回调
     * @param resultCode 结果码
     * @param resultMessage 结果描述
     */
    public void logoutCallback(int resultCode, String resultMessage, JSONObject data) {
        // platform_logout is posted for every result code, unlike init, login and exit, which post
        // only on code 1.
        FPXEventHandler.buildEvent()
                .setTag("platform_logout")
                .post();
        if (resultCode == 1) {
            // 开启数据流打点：登出成功
            FPXTraceRisk.getInstance().logOut("success", resultCode, resultMessage);
            // Clearing happens only on success, so a failed logout leaves FPXData and the log
            // agent's account as they were.
            FPXData.getInstance().clear();
            // logAgent，切换账号
            FPXLogAgent.getInstance().switchAccount();
        } else {
            // 开启数据流打点：登出失败
            FPXTraceRisk.getInstance().logOut("fail", resultCode, resultMessage);
        }
        BaseWrapperManager.getInstance().wrapperCallback(
            "platform",
            "logout",
            resultCode,
            resultMessage,
            data);
    }

    /**
     * Pass-through: no events or traces; extendData is forwarded as the upgrade result.
     */
    public void upgradeCallback(int resultCode, String resultMessage, JSONObject extendData) {
        BaseWrapperManager.getInstance().wrapperCallback(
            "platform",
            "upgrade",
            resultCode,
            resultMessage,
            extendData);
    }

    /**
     * 支付回调
     * @param resultCode 结果码
     * @param resultMessage 结果描述
     * @param payInfoAndStatus 当前支付信息及支付状态
     */
    public void payCallback(int resultCode, String resultMessage, JSONObject payInfoAndStatus) {
        // Only forwards; this overload records no payment trace, unlike the four-argument one.
        BaseWrapperManager.getInstance().wrapperCallback(
            "platform",
            "pay",
            resultCode,
            resultMessage,
            payInfoAndStatus);
    }

    public void payCallback(int resultCode, String resultMessage, JSONObject payInfoAndStatus, FpxOrderInfo lastPaymentOrderInfo) {
        if (resultCode == 1) {
            // The payment trace takes base_price and price both from getAmount. Any exception
            // while building or sending it is printed and swallowed, so the risk trace and the
            // forward still run.
            try {
                Map<String, Object> dataAttrs = new HashMap<>();
                dataAttrs.put("order_id", lastPaymentOrderInfo.getOrderId());
                dataAttrs.put("iap_product_name", lastPaymentOrderInfo.getProductName());
                dataAttrs.put("base_price", lastPaymentOrderInfo.getAmount());
                dataAttrs.put("currency", lastPaymentOrderInfo.getCurrency());
                dataAttrs.put("price", lastPaymentOrderInfo.getAmount());
                // Status "1" marks success here; the failure branch uses "2".
                dataAttrs.put("status", "1");
                FPXLogAgent.getInstance().traceEvent("payment", "core", dataAttrs);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // 开启数据流打点：支付成功
            FPXTraceRisk.getInstance().payPurchase("success", 0, "", lastPaymentOrderInfo);
        } else {
            try {
                Map<String, Object> dataAttrs = new HashMap<>();
                dataAttrs.put("order_id", lastPaymentOrderInfo.getOrderId());
                dataAttrs.put("iap_product_name", lastPaymentOrderInfo.getProductName());
                dataAttrs.put("base_price", lastPaymentOrderInfo.getAmount());
                dataAttrs.put("currency", lastPaymentOrderInfo.getCurrency());
                dataAttrs.put("price", lastPaymentOrderInfo.getAmount());
                dataAttrs.put("status", "2");
                // The reason is the numeric result code, e.g. code 3 gives reason 3; resultMessage
                // goes only to the risk trace below.
                dataAttrs.put("reason", resultCode);
                FPXLogAgent.getInstance().traceEvent("payment", "core", dataAttrs);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // 开启数据流打点：支付失败
            FPXTraceRisk.getInstance().payPurchase("fail", resultCode, resultMessage, lastPaymentOrderInfo);
        }
        // Same forward as the three-argument overload, so listeners see identical pay results from
        // both.
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "pay",
                resultCode,
                resultMessage,
                payInfoAndStatus);
    }

    /**
     * 获取商品列表的回调
     */
    public void getProductListCallback() {
        // The forward happens only when ProductManager invokes this listener. It always reports
        // code 1 with the products array under "products", which is an empty array for an empty
        // list.
        ProductManager.getInstance().getProductList(productDataList -> {
            JSONArray jsonArray = new JSONArray();
            for (FPXProductData productData: productDataList) {
                // Products are serialized with toJson in list order.
                jsonArray.put(productData.toJson());
            }
            JSONObject resultData = new JSONObject();
            FunJson.put(resultData, "products", jsonArray);
            BaseWrapperManager.getInstance().wrapperCallback(
                    "platform",
                    "getProductsInfo",
                    1,
                    "get product list success",
                    resultData);
        });
    }

    /**
     * 退出回调
     */
    public void exitCallback(int resultCode, String resultMessage) {
        // Only code 1 posts platform_exit, but the exit result is forwarded for every code.
        if (resultCode == 1) {
            FPXEventHandler.buildEvent()
                    .setTag("platform_exit")
                    .post();
        }
        BaseWrapperManager.getInstance().wrapperCallback(
            "platform",
            "exit",
            resultCode,
            resultMessage,
            null);
    }

    /**
     * Forwards the verification result with no payload and no tracing.
     */
    public void userVerifyCallback(int resultCode, String resultMessage) {
        BaseWrapperManager.getInstance().wrapperCallback(
            "platform",
            "userVerify",
            resultCode,
            resultMessage,
            null);
    }

    /**
     * 创建角色回调
     * @param resultCode 结果码
     * @param resultMessage 结果描述
     */
    public void createRoleCallback(int resultCode, String resultMessage, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "platform",
                "createRole",
                resultCode,
                resultMessage,
                data);
    }



}
