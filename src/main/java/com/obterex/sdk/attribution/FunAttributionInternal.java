/*
 * Validates the attribution config, stores it in FunAttrConfManager and starts BIReport. Each
 * named event then becomes an immediate report tagged "attribution". isInitSuccess gates both
 * reporting and resending: until init succeeds, events are dropped with an error log. An open
 * event raised before a fingerprint device ID is known is still sent. It is also kept in
 * FunAttrConfManager so that resetFpDeviceId can send it again with the ID filled in.
 */
package com.obterex.sdk.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.attribution.bean.AttributionConfig;
import com.obterex.sdk.attribution.bean.AttributionEvent;
import com.obterex.sdk.attribution.bean.ReportEvent;
import com.obterex.sdk.attribution.report.BIReport;

import java.util.Map;

enum FunAttributionInternal {

    INSTANCE;

    public static final String TAG = "FunAttribution---";

    /**
     * Set only once the config and context are stored, and never set back to false.
     */
    private boolean isInitSuccess = false;

    void init(Context context, AttributionConfig attributionConfig) {
        FunLog.d(TAG + "init: " + attributionConfig);
        // A null context or an incomplete config returns early. The flag then stays as it was, and
        // earlier settings are unchanged.
        if (context == null || !checkInitConfig(attributionConfig)) {
            FunLog.d(TAG);
            return;
        }

        FunAttrConfManager.INSTANCE.setInitConfig(attributionConfig);
        FunAttrConfManager.INSTANCE.setContext(context);
        isInitSuccess = true;
        BIReport.getInstance().init(context);
    }

    private boolean checkInitConfig(AttributionConfig attributionConfig) {
        if (attributionConfig == null) {
            return false;
        }
        // The log agent URL, app ID and app key must all be non-empty. For example, an empty app
        // key rejects the whole config.
        return !TextUtils.isEmpty(attributionConfig.getLogAgentUrl()) && !TextUtils.isEmpty(attributionConfig.getLogAgentAppId()) && !TextUtils.isEmpty(attributionConfig.getLogAgentAppKey());
    }

    void traceEvent(String eventName, Map<String, Object> eventJson) {
        if (!isInitSuccess) {
            FunLog.e("attribution sdk not init!");
            return;
        }
        AttributionEvent attributionEvent = new AttributionEvent(eventName, eventJson);
        FunLog.d("attribution event:" + eventName + "  fp_device_id:" + FunDevice.getFpDeviceId());
        // For example, an open event with no ID yet is both saved and sent now. An open event with
        // an ID, or any other event, is only sent.
        if ("open".equals(eventName) && TextUtils.isEmpty(FunDevice.getFpDeviceId())) {
            // 若 fp_device_id 还未获取到，保存 open 事件，等 fp_device_id 获取到后再补报。
            FunAttrConfManager.INSTANCE.setOpenEvent(attributionEvent);
        }
        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag("attribution");
        reportEvent.setEventData(attributionEvent.toJsonStr());
        reportEvent.setImmediately(true);
        BIReport.getInstance().report(reportEvent);
    }

    void setUid(String uid) {
        FunAttrConfManager.INSTANCE.setUid(uid);
    }

    void setUserId(String user_id) {
        FunAttrConfManager.INSTANCE.setUserId(user_id);
    }

    /**
     * Once past the init check, the saved event is always cleared, so it is resent at most once.
     * An empty ID discards it without sending anything.
     */
    public void resetFpDeviceId(String fp_device_id) {
        if (!isInitSuccess) {
            FunLog.e("attribution sdk not init!");
            return;
        }
        AttributionEvent openEvent = FunAttrConfManager.INSTANCE.getOpenEvent();
        if (!TextUtils.isEmpty(fp_device_id) && openEvent != null) {
            openEvent.updateFpDeviceId(fp_device_id);
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.setTag("attribution");
            reportEvent.setEventData(openEvent.toJsonStr());
            reportEvent.setImmediately(true);
            BIReport.getInstance().report(reportEvent);
        }
        FunAttrConfManager.INSTANCE.setOpenEvent(null);
    }
}
