/*
 * Sends risk-tracking events for SDK init, login, logout and payment to FunLogAgent.trackRisk,
 * each under its own event name with the tag risk. All four use the detail map that details
 * builds, and payment adds order fields when an order is known.
 */
package com.obterex.sdk.fpx.platform.bi;

import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 开启数据流打点：平台初始化、登录、登出、支付的结果进入 FunLogAgent.trackRisk。
 */
public class FPXTraceRisk {

    private static final String TAG = "risk";

    private static class InstanceImpl {
        private static final FPXTraceRisk mInstance = new FPXTraceRisk();
    }

    public static FPXTraceRisk getInstance() {
        return InstanceImpl.mInstance;
    }

    private FPXTraceRisk() {
    }

    public void sdkInit(String result, int code, String msg) {
        FunLogAgent.getInstance().trackRisk("fpx_sdk_init", TAG, details(result, code, msg));
    }

    public void loginCallback(String result, int code, String msg) {
        FunLogAgent.getInstance().trackRisk("fpx_login", TAG, details(result, code, msg));
    }

    public void logOut(String result, int code, String msg) {
        FunLogAgent.getInstance().trackRisk("fpx_logout", TAG, details(result, code, msg));
    }

    /**
     * orderInfo may be null (PlatformCallback passes its last order as is); the trace then carries
     * the result only.
     */
    public void payPurchase(String result, int code, String msg, FpxOrderInfo orderInfo) {
        Map<String, Object> details = details(result, code, msg);
        if (orderInfo != null) {
            details.put("order_id", orderInfo.getOrderId());
            details.put("iap_product_name", orderInfo.getProductName());
            // price is the amount in yuan as a double from FpxOrderInfo.getAmount, so 6.00 yuan is
            // sent as 6.0.
            details.put("price", orderInfo.getAmount());
            details.put("currency", orderInfo.getCurrency());
        }
        FunLogAgent.getInstance().trackRisk("fpx_pay_purchase", TAG, details);
    }

    private Map<String, Object> details(String result, int code, String msg) {
        // A new map is built for each event, so payPurchase can add order fields without affecting
        // other events; a null msg is sent as an empty string.
        Map<String, Object> details = new HashMap<>();
        details.put("result", result);
        details.put("code", code);
        details.put("msg", msg == null ? "" : msg);
        return details;
    }
}
