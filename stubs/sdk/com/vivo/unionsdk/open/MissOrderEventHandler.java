// Stand-in for the outside SDK "vivo union SDK" (com.vivo.unionsdk.open): only the members the vivo channel plugin calls.
package com.vivo.unionsdk.open;

import java.util.List;

/**
 * 已支付但还没上报完成的订单（补单）
 */
public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
