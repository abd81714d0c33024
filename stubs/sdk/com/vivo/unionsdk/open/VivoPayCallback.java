// Stand-in for the outside SDK "vivo union SDK" (com.vivo.unionsdk.open): only the members the vivo channel plugin calls.
package com.vivo.unionsdk.open;

/**
 * 支付结果：code 0 为已支付
 */
public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
