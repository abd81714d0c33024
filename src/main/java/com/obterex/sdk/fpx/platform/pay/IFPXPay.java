/*
 * Marks payment support: PlatformWrapperInternal sends each purchase to createOrder on the first
 * plugin that implements this.
 */
package com.obterex.sdk.fpx.platform.pay;

import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

/**
 * 支持支付的渠道插件：先在平台服务端下单，再拉起渠道支付
 */
public interface IFPXPay {

    void createOrder(FpxOrderInfo orderInfo);

    void pay(FpxOrderInfo orderInfo);
}
