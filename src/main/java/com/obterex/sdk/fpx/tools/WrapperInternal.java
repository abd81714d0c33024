/*
 * Lifecycle template for the tools module, with one job: fetching the device's public IP.
 * getClientIPInfo builds the URL from the tools http domain and sends the request with a callback.
 * On a non-empty answer it writes the IP into the shared device info.
 */
package com.obterex.sdk.fpx.tools;

import android.text.TextUtils;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import org.json.JSONObject;

/**
 * tools wrapper 的实现：生命周期模板，以及查询客户端 IP。
 */
public class WrapperInternal extends WrapperLifecycleTemplate {

    /**
     * 向 http_domain "tools" 的 /client_ip 查询本机 IP，存入 DeviceUtils.getDeviceInfo().clientIP
     * （归因事件的 "ip"）。
     */
    public void getClientIPInfo(OnWrapperListener listener, boolean onUIThread) {
        // The request URL is this base plus /client_ip; for example, a host H becomes H/client_ip.
        String host = BaseWrapperManager.getInstance().getHttpDomainUrl(WrapperConstant.tools.WRAPPER_NAME);
        // Without a tools domain no request is sent, and clientIP keeps its previous value.
        if (TextUtils.isEmpty(host)) {
            FunLog.e("[tools] getClientIPInfo: http_domain tools url is empty");
            return;
        }
        FunHttpHelper.send(new FunRequest.Builder().url(host + "/client_ip").build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                // Reads data.ip from the JSON body; a missing ip falls back to an empty string.
                JSONObject data = FunJson.optJObject(response.bodyJson(), "data");
                String ip = FunJson.optString(data, "ip", "");
                FunLog.i("[tools] client ip: {0}", ip);
                // An empty answer leaves any earlier clientIP in place rather than clearing it.
                if (!TextUtils.isEmpty(ip)) {
                    DeviceUtils.getDeviceInfo().clientIP = ip;
                }
            }

            @Override
            public void onFailure(FunHttpException exception) {
                // A failure only logs the HTTP info; clientIP stays as it was.
                FunLog.w("[tools] getClientIPInfo failed: {0}", exception.httpInfo());
            }
        });
    }
}
