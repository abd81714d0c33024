/*
 * Singleton that derives the request key and IV fresh on every call. It joins the two config
 * values with a colon in opposite orders, hashes each result and keeps the first 16 characters, so
 * the key and the IV differ even though they come from the same inputs.
 */
package com.obterex.sdk.fpx.core.http.helper;

import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

/**
 * SDK 服务端请求的 API key 与 IV（AES-128-CBC，各 16 字符）：由 app_id 与 app_secret 派生，
 * 服务端用同样的配置得出同样的值。
 */
public class FunRequestHelper {

    private static class InstanceImpl {
        private static final FunRequestHelper mInstance = new FunRequestHelper();
    }

    private FunRequestHelper() {
    }

    public static FunRequestHelper getInstance() {
        return InstanceImpl.mInstance;
    }

    public String getApiKey() {
        return FunEncrypt.md5(config("app_id") + ":" + config("app_secret")).substring(0, 16);
    }

    public String getApiIv() {
        return FunEncrypt.md5(config("app_secret") + ":" + config("app_id")).substring(0, 16);
    }

    private static String config(String key) {
        // A missing key makes opt return null, and String.valueOf turns that into the text null,
        // so the hash still runs.
        return String.valueOf(BaseWrapperManager.getInstance().getFpxConfig(key));
    }
}
