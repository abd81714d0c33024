/*
 * Sends signed, encrypted POST requests to the platform server and turns each JSON answer into an
 * ApiResult for the caller. Every request starts from baseParams (app id, channel id, Unix
 * seconds) and adds its own fields. It then goes through post, which encrypts the body, signs the
 * plain text and delivers the answer on the UI thread. Callers check for code 1 as success; a
 * network failure arrives as code -1 with the HTTP info as its message, not as an exception.
 */
package com.obterex.sdk.fpx.platform.api;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

import org.json.JSONObject;

/**
 * 平台服务端接口（http_domain.platform.url 下）：登录校验、下单、订单校验、商品列表。
 * 请求体为参数 JSON 用 FunRequestHelper 的 key/iv 做 AES-CBC 加密（Base64），AUTH 头为参数 JSON
 * 以 app_secret 做的 HMAC-SHA256，App-Id 头为 app_id；应答为 {code, msg, data}，code 1 为成功。
 * 回调在主线程。
 */
public class PlatformApi {

    /**
     * Every callback receives this. code and msg come from the answer, and data is the answer's
     * data object, which loginVerify replaces with a parsed FPXUserData.
     */
    public static class ApiResult {
        public int code;
        public String msg = "";
        public Object data;
    }

    public interface ApiCallback {
        void onResult(ApiResult result);
    }

    /**
     * 校验渠道登录，成功时 data 为 FPXUserData
     */
    public static void loginVerify(AccountInfo accountInfo, ApiCallback callback) {
        JSONObject params = baseParams();
        FunJson.put(params, "user_id", accountInfo.userId);
        FunJson.put(params, "token", accountInfo.token);
        post("/login/verify", params, result -> {
            if (result.code == 1) {
                JSONObject data = (JSONObject) result.data;
                FPXUserData userData = new FPXUserData();
                userData.userId = data.optString("user_id");
                userData.accountId = data.optString("account_id");
                userData.sessionKey = data.optString("session_key");
                // String.valueOf turns a missing login_data object into the text null instead of a
                // null field.
                userData.loginData = String.valueOf(data.optJSONObject("login_data"));
                // create_ts is read as a long and defaults to 0 when absent; is_new defaults to
                // false.
                userData.userIdCreateTs = data.optLong("create_ts");
                userData.isNew = data.optBoolean("is_new");
                // The callback receives the converted user data instead of the raw JSON.
                result.data = userData;
            }
            callback.onResult(result);
        });
    }

    /**
     * 下单，成功时 data 为服务端的订单 JSON（order_id, currency, notify_url, sign）
     */
    public static void createOrder(String channel, FpxOrderInfo orderInfo, ApiCallback callback) {
        // User and game data are read at request time, so the order carries whichever user and
        // role were stored last, for example by updateGameData.
        FPXUserData userData = FPXData.getInstance().getUserData();
        FPXGameData gameData = FPXData.getInstance().getGameData();
        JSONObject params = baseParams();
        FunJson.put(params, "channel", channel);
        FunJson.put(params, "user_id", userData.userId);
        FunJson.put(params, "account_id", userData.accountId);
        FunJson.put(params, "product_id", orderInfo.getProductId());
        FunJson.put(params, "product_name", orderInfo.getProductName());
        FunJson.put(params, "product_desc", orderInfo.getProductDesc());
        // The server gets the price in fen from FpxOrderInfo, so 6.00 becomes 600.
        FunJson.put(params, "amount_fen", orderInfo.getAmount_fen());
        FunJson.put(params, "callback_url", orderInfo.getCallbackUrl());
        FunJson.put(params, "pay_extra", orderInfo.getPayExtra());
        FunJson.put(params, "server_id", gameData.serverId);
        FunJson.put(params, "role_id", gameData.roleId);
        FunJson.put(params, "channel_extra", orderInfo.getChannelExtraData());
        post("/order/create", params, callback);
    }

    /**
     * 校验渠道订单是否已支付到账
     *
     * @param receipt 渠道的支付凭据（没有时为空）
     * @param orderId 平台订单号
     * @param channelOrderId 渠道交易号
     */
    public static void verifyOrder(String receipt, String orderId, String channelOrderId, ApiCallback callback) {
        JSONObject params = baseParams();
        FunJson.put(params, "receipt", receipt);
        FunJson.put(params, "order_id", orderId);
        FunJson.put(params, "channel_order_id", channelOrderId);
        post("/order/verify", params, callback);
    }

    /**
     * 商品列表，成功时 data 为服务端的 {products: [...]}
     */
    public static void getProductList(ApiCallback callback) {
        post("/product/list", baseParams(), callback);
    }

    private static JSONObject baseParams() {
        JSONObject params = new JSONObject();
        // String.valueOf turns a missing config value into the text null instead of leaving out
        // the field.
        FunJson.put(params, "app_id", String.valueOf(BaseWrapperManager.getInstance().getFpxConfig("app_id")));
        FunJson.put(params, "channel_id", String.valueOf(BaseWrapperManager.getInstance().getFpxConfig("channel_id")));
        // Seconds, not milliseconds: 12,345 ms gives 12.
        FunJson.put(params, "timestamp", System.currentTimeMillis() / 1000);
        return params;
    }

    private static void post(String path, JSONObject params, ApiCallback callback) {
        String url = BaseWrapperManager.getInstance().getHttpDomainUrl("platform") + path;
        // The same text is encrypted as the body and signed for the AUTH header, so the two always
        // describe identical params.
        String paramsText = params.toString();
        String appId = params.optString("app_id");
        String appSecret = String.valueOf(BaseWrapperManager.getInstance().getFpxConfig("app_secret"));
        FunLog.d("[PlatformApi] {0} params: {1}", url, paramsText);
        String body = FunEncrypt.aesCBCEncrypt(FunRequestHelper.getInstance().getApiKey(),
                FunRequestHelper.getInstance().getApiIv().getBytes(), paramsText);
        // toUIThread delivers both callbacks below on the main thread.
        FunRequest request = new FunRequest.Builder()
                .url(url)
                .post(FunRequestBody.createJsonBody(body))
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(appSecret, paramsText))
                .addHeader("App-Id", appId)
                .toUIThread()
                .build();
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject json = response.bodyJson();
                FunLog.d("[PlatformApi] {0} answer: {1}", url, json);
                ApiResult result = new ApiResult();
                result.code = FunJson.optInt(json, "code");
                result.msg = FunJson.optString(json, "msg");
                // data is null when the body is not JSON or has no data object; callers read it
                // only after checking for code 1.
                result.data = json == null ? null : json.optJSONObject("data");
                callback.onResult(result);
            }

            @Override
            public void onFailure(FunHttpException exception) {
                FunLog.e("[PlatformApi] {0} failed: {1}", url, exception.httpInfo());
                ApiResult result = new ApiResult();
                // -1 marks a transport failure, separate from any code the server returns.
                result.code = -1;
                result.msg = exception.httpInfo();
                callback.onResult(result);
            }
        });
    }
}
