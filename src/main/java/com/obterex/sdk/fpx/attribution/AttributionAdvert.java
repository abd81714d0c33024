/*
 * Connects the attribution library to the advert template as a single shared instance.
 * attachBaseContext keeps the context and reads a package label from the advert config. init then
 * builds an AttributionConfig from the "tracking" domain settings and the FPX channel values,
 * starts the library, and feeds fingerprint device ids and platform login events into it.
 * attachBaseContext must run before init, because init uses the stored context and the label that
 * attachBaseContext put on FunDevice. After that, innerCommunication forwards advert_name events
 * as media logs, while track only writes to the log.
 */
package com.obterex.sdk.fpx.attribution;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.device.fingerprint.DeviceFingerCallback;
import com.obterex.device.fingerprint.FPDeviceFinger;
import com.obterex.sdk.attribution.FunAttribution;
import com.obterex.sdk.attribution.bean.AttributionConfig;
import com.obterex.sdk.fpx.advert.AdvertTemplate;
import com.obterex.sdk.fpx.advert.attribution.BuildConfig;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AttributionAdvert extends AdvertTemplate {

    static {
        // The version line is logged once, when the class is first loaded, using the constants
        // from the advert attribution BuildConfig.
        FunLog.logVersion("fpx.ads.attr", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    private Context mContext;
    private String appId;
    private String appKey;

    /**
     * Holder idiom: the JVM creates the single instance lazily and thread-safely the first time
     * getInstance touches this class.
     */
    private static class InstanceImpl {
        private static final AttributionAdvert mInstance = new AttributionAdvert();
    }

    public static AttributionAdvert getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public String getAdvertVersion() {
        return FunAttribution.INSTANCE.getVersion();
    }

    @Override
    public void attachBaseContext(Context base, String adConfig) {
        // The context is stored even when the config is empty or broken, so init can still pass it
        // to the library.
        mContext = base;
        FunLog.d("AttributionAdvert|attachBaseContext: config:" + adConfig);

        if (TextUtils.isEmpty(adConfig)) {
            FunLog.e("AttributionAdvert:配置参数获取失败!");
        } else {
            // The config is expected to be JSON with an "extr" object holding package_label. Any
            // failure here is caught and logged before setAdPackageLabel runs, so FunDevice's
            // label is left as it was.
            try {
                JSONObject json = new JSONObject(adConfig);
                JSONObject extraJson = FunJson.optJObject(json, "extr");
                FunDevice.setAdPackageLabel(extraJson.optString("package_label"));
            } catch (Throwable t) {
                FunLog.e("AttributionAdvert:配置参数获取失败：" + t.getMessage());
            }
        }
    }

    @Override
    public void init() {
        super.init();
        FunLog.d("AttributionAdvert|init");

        JSONObject trackingConfig = BaseWrapperManager.getInstance().getHttpDomainConfig("tracking");

        // optString returns an empty string for a missing key, so absent tracking settings become
        // empty ids rather than nulls.
        appId = trackingConfig.optString("logagent_app_id");
        appKey = trackingConfig.optString("logagent_app_key");

        // Each value is cast to String, so a config value of another type throws
        // ClassCastException here.
        String channelId = (String) BaseWrapperManager.getInstance().getFpxConfig("channel_id");
        String subChannelId = (String) BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id");
        String packageId = (String) BaseWrapperManager.getInstance().getFpxConfig("package_id");
        String sscnChannelCode = (String) BaseWrapperManager.getInstance().getFpxConfig("channel_id");
        String subChannelCode = (String) BaseWrapperManager.getInstance().getFpxConfig("sub_channel_code");

        AttributionConfig config = new AttributionConfig.Builder()
                .setLogAgentUrl(BaseWrapperManager.getInstance().getHttpDomainUrl("tracking"))
                .setLogAgentAppId(appId)
                .setLogAgentAppKey(appKey)
                .setPkgChannel(sscnChannelCode)
                .setChannelId(channelId)
                .setSubChannelId(subChannelId)
                .setPackageId(packageId)
                .setSubChannelCode(subChannelCode)
                .setPackageLabel(TextUtils.isEmpty(FunDevice.getAdPackageLabel()) ? "" : "" + subChannelId + "." + FunDevice.getAdPackageLabel())
                .build();
        FunAttribution.INSTANCE.init(mContext, config);
        // The app key is a secret, so only whether it is set goes to the log
        FunLog.d(getAdvertName() + "|init: appId:" + appId + ", appKey:" + (TextUtils.isEmpty(appKey) ? "" : "***"));
        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one. open fires 500 ms later, after the callbacks below are registered.
        new Handler().postDelayed(FunAttribution.INSTANCE::open, 500);

        // Each new fingerprint device id replaces the one the attribution library uses; tokens and
        // errors are only logged.
        FPDeviceFinger.registerCallback(new DeviceFingerCallback() {
            @Override
            public void onDeviceId(String id) {
                FunLog.d(getAdvertName() + ":FPDeviceFinger onDeviceId callback:" + id);
                FunAttribution.INSTANCE.resetFpDeviceId(id);
            }

            @Override
            public void onDeviceToken(String token) {
                FunLog.d(getAdvertName() + ":FPDeviceFinger onDeviceToken callback:" + token);
            }

            @Override
            public void onError(String error) {
                FunLog.d(getAdvertName() + ":FPDeviceFinger onError callback:" + error);
            }
        });

        FPXEventHandler.register(event -> {
            // The account id is read when the event arrives, so it reflects the user data at login
            // time.
            if (event.tag().equals("platform_login")) {
                String accountId = FPXData.getInstance().getUserData().accountId;
                FunAttribution.INSTANCE.login(accountId);
                FunLog.d(getAdvertName() + "|login: accountId:" + accountId);
            }
        });

    }

    @Override
    public void track(String eventId, Map<String, Object> eventInfo) {
        // Events are not passed to the attribution library here; only the advert_name path in
        // innerCommunication reaches it.
        FunLog.d("AttributionAdvert trace eventId:" + eventId + "   eventInfo:" + eventInfo.toString());
    }

    @Override
    public void innerCommunication(String eventId, Map<String, Object> eventInfo) {
        // Only the advert_name event id hands the map to mediaLog; any other id is ignored.
        if ("advert_name".equals(eventId)) {
            FunAttribution.INSTANCE.mediaLog(eventInfo);
            FunLog.d(getAdvertName() + "|mediaLog: eventInfo:" + eventInfo);
        }
    }

    @Override
    public List<PermissionInfo> providerPermission() {
        // No permissions are requested; each call returns a fresh empty list.
        return new ArrayList<>();
    }

    @Override
    public String getAdvertName() {
        // This name prefixes the log lines written by init and its callbacks.
        return "attribution-advert";
    }

}
