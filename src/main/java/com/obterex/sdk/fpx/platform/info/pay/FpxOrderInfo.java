/*
 * Carries one purchase from the game's call, through server order creation, to the channel
 * payment. The constructor fixes the game's product fields and reads missing keys as empty
 * strings. updateByServer later fills in the order id, currency, notify URL and sign from the
 * server answer, and those stay empty until then. The price is held as a BigDecimal in yuan and
 * returned either as a double or as whole fen.
 */
package com.obterex.sdk.fpx.platform.info.pay;

import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一笔支付订单：游戏传入的商品信息（WrapperConstant.platform 的 key），加上平台服务端下单返回的
 * 订单号、通知地址、签名与币种
 */
public class FpxOrderInfo {
    private final String productId;
    private final String productName;
    private final String productDesc;
    /** 金额，元 */
    private final BigDecimal amount;
    private final String callbackUrl;
    private final String payExtra;

    private String orderId = "";
    private String currency = "";
    private String notifyUrl = "";
    private String sign = "";
    /**
     * Starts as an empty JSON object so createOrder can always send channel_extra; a plugin may
     * replace it through setChannelExtraData.
     */
    private JSONObject channelExtraData = new JSONObject();

    public FpxOrderInfo(Map<String, Object> params) {
        productId = param(params, WrapperConstant.platform.KEY_PRODUCT_ID);
        productName = param(params, WrapperConstant.platform.KEY_PRODUCT_NAME);
        productDesc = param(params, WrapperConstant.platform.KEY_PRODUCT_DESC);
        callbackUrl = param(params, WrapperConstant.platform.KEY_PAY_CALLBACK);
        payExtra = param(params, WrapperConstant.platform.KEY_PAY_EXTRA);
        BigDecimal price;
        try {
            // A missing price is read as an empty string, which BigDecimal also rejects, so it too
            // ends up as 0.
            price = new BigDecimal(param(params, WrapperConstant.platform.KEY_PRICE));
        } catch (NumberFormatException e) {
            // 非法金额按 0 下单，由服务端拒绝
            price = BigDecimal.ZERO;
        }
        amount = price;
    }

    private static String param(Map<String, Object> params, String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 平台服务端下单成功后的订单数据
     */
    public void updateByServer(JSONObject order) {
        // optString gives an empty string for any field the server left out.
        orderId = order.optString("order_id");
        currency = order.optString("currency");
        notifyUrl = order.optString("notify_url");
        sign = order.optString("sign");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public double getAmount() {
        return amount.doubleValue();
    }

    /**
     * 金额，分
     */
    public long getAmount_fen() {
        // Moves the decimal point two places and drops any remaining fraction, so 6.00 gives 600
        // and 0.015 gives 1.
        return amount.movePointRight(2).longValue();
    }

    public String getCurrency() {
        return currency;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getPayExtra() {
        return payExtra;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public JSONObject getChannelExtraData() {
        return channelExtraData;
    }

    public void setChannelExtraData(JSONObject channelExtraData) {
        this.channelExtraData = channelExtraData;
    }
}
