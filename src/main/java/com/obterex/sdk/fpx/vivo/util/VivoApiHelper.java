/*
 * Wraps the vivo union SDK for payments. createPayInfo builds the payment request from an order
 * and the role and user data in the FPXData singleton, and payV2 starts the payment. For missed
 * orders, the handler registered through registerMissOrderEventHandler passes the SDK's list to
 * checkOrder. checkOrder sends each entry to PlatformApi.verifyOrder, and only a result code of 1
 * leads to reportOrderComplete telling vivo the transaction is done. createPayInfo and
 * getVIVOExtraData read the same role fields, so FPXData should hold current role data before
 * either is called.
 */
package com.obterex.sdk.fpx.vivo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.platform.api.PlatformApi;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VivoApiHelper {
    private static final String TAG = "VivoApiHelper";
    /**
     * 用来主动查询订单结果
     */
    public static void queryMissOrderResult(String openid) {
        // Only forwards the request by openid and returns nothing, so no query result is handled
        // in this method.
        VivoUnionSDK.queryMissOrderResult(openid);
    }

    /**
     * 监听是否有错过的订单需要补单的回调注册
     */
    public static void registerMissOrderEventHandler(final Context context) {
        // The SDK may hand over a null or empty list; checkOrder accepts both and does nothing
        // with them.
        VivoUnionSDK.registerMissOrderEventHandler(context, orderResultInfoList -> {
            FunLog.d("registerOrderResultEventHandler: orderResultInfos = " + orderResultInfoList);
            checkOrder(orderResultInfoList);
        });
    }

    public static void checkOrder(final List<OrderResultInfo> orderResultInfoList) {
        // A null or empty list verifies nothing, and there is no error.
        if (orderResultInfoList != null && !orderResultInfoList.isEmpty()) {
            for (int i = 0; i < orderResultInfoList.size(); i++) {
                verifyOrder(orderResultInfoList.get(i));
            }
        }
    }
    /**
     * verify order
     */
    private static void verifyOrder(final OrderResultInfo orderResultInfo) {
        // Null entries are skipped so the rest of the list in checkOrder is still processed.
        if (orderResultInfo==null){
            return;
        }
        try {
            // The first argument is an empty string, and the order is identified by its CP order
            // number and vivo transaction number. A result code of 1 reports the transaction
            // complete to vivo, and any other code does nothing.
            PlatformApi.verifyOrder("", orderResultInfo.getCpOrderNumber(), orderResultInfo.getTransNo(), result -> {
                if (result.code == 1) {
                    reportOrderComplete(orderResultInfo.getTransNo(), true);
                }
            });
        } catch (Throwable throwable) {
            // Catches anything thrown while issuing the request and logs only its message, so one
            // failing order does not stop checkOrder's loop.
            FunLog.e("vivo verifyOrder fail: {0}", throwable.getMessage());
        }
    }

    /**
     * bean must be non-null. The amount goes to vivo in fen as a string, so getAmount_fen() of 600
     * becomes "600". Each role field is read from FPXData at call time, and the signature comes
     * from the order rather than being computed here.
     */
    public static VivoPayInfo createPayInfo(String appId, FpxOrderInfo bean) {
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(bean.getOrderId())
                .setExtInfo("") //String:CP的附加信息
                .setNotifyUrl(bean.getNotifyUrl())
                .setOrderAmount(String.valueOf(bean.getAmount_fen()))//定义商品的amount'String
                .setProductDesc(bean.getProductDesc())//该商品在 CP 网站上的描述
                .setProductName(bean.getProductName())//**String** :商品名称
                .setVipLevel(FPXData.getInstance().getGameData().vipLevel)//**String** :CP用户VIP等级信息
                .setRoleLevel(FPXData.getInstance().getGameData().roleLevel)//**String** :玩家游戏等级信息
                .setParty(FPXData.getInstance().getGameData().aid)//**String** :联盟信息
                .setRoleId(FPXData.getInstance().getGameData().roleId)//**String** :CP用户游戏中的角色ID
                .setRoleName(FPXData.getInstance().getGameData().roleName)//**String** :CP用户游戏中的角色名称
                .setServerName(FPXData.getInstance().getGameData().serverName)//**String** :服务器ID或名称
                .setVivoSignature(bean.getSign())
                .setExtUid(FPXData.getInstance().getUserData().userId)
                .build();
        return vivoPayInfo;
    }

    /**
     * Gives a JSON mirror of the role and product fields in createPayInfo, with no order number,
     * amount, notify URL, signature or extUid. It uses the keys "vip" and "level" for the VIP and
     * role levels.
     */
    public static JSONObject getVIVOExtraData(String appId, FpxOrderInfo bean) {
        JSONObject object = new JSONObject();
        FunJson.put(object, "appId", appId);
        FunJson.put(object, "extInfo", "");
        FunJson.put(object, "productName", bean.getProductName());//**String** :商品名
        FunJson.put(object, "productDesc", bean.getProductDesc());//String:商品的描述信息
        FunJson.put(object, "vip", FPXData.getInstance().getGameData().vipLevel);//String:vip 等级
        FunJson.put(object, "level", FPXData.getInstance().getGameData().roleLevel);//**String** :角色等级
        FunJson.put(object, "party", FPXData.getInstance().getGameData().aid);//**String** :联盟信息
        FunJson.put(object, "roleId", FPXData.getInstance().getGameData().roleId);//**String** :角色id
        FunJson.put(object, "roleName", FPXData.getInstance().getGameData().roleName);//**String** :角色名称
        FunJson.put(object, "serverName", FPXData.getInstance().getGameData().serverName);//**String** :角色所在区服信息
        return object;
    }

    public static void payV2(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback mVivoPayCallback) {
        try {
            // If the SDK call throws, the exception is logged and swallowed, so the caller gets no
            // sign of it beyond the log.
            VivoUnionSDK.payV2(activity, vivoPayInfo, mVivoPayCallback);
        } catch (Exception e) {
            FunLog.e("vivo pay", e);
        }
    }

    /**
     * 游戏充值订单上传vivo完成
     *
     * @param transNo  transNo
     * @param isSucess 传给 vivo 的完成标记
     */
    public static void reportOrderComplete(String transNo, boolean isSucess) {
        // A null or empty transNo reports nothing to vivo.
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        // The SDK takes a list, so each transaction is wrapped in a one-element list.
        List<String> orderAssociations = new ArrayList<>();
        orderAssociations.add(transNo);
        VivoUnionSDK.reportOrderComplete(orderAssociations, isSucess);
    }

}
