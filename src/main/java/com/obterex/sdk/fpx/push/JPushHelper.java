/*
 * Runs push notifications through FPJPush as an eager singleton. attachBaseContext reads the JPush
 * app key and sound name from the config's "extr" object and the push server URL. init, which must
 * follow it, copies these, together with the app id, secret and API credentials, into static
 * JPushConfig fields, starts FPJPush, reports any notification click carried by the game
 * activity's intent, and forwards incoming notification payloads to PushCallback. The other
 * methods turn input maps into FPJPush calls and report through PushCallback, with code 1 for
 * success. registerDeviceToken and requestDeviceToken share the token field.
 */
package com.obterex.sdk.fpx.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.push.jpush.BuildConfig;
import com.obterex.sdk.jpush.FPJPush;
import com.obterex.sdk.jpush.JPushConfig;
import com.obterex.sdk.jpush.PushHelper;
import com.obterex.sdk.jpush.bean.ApiResult;
import com.obterex.sdk.jpush.bean.FPNotification;
import com.obterex.sdk.jpush.bi.BIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class JPushHelper extends PushTemplate {
    private static final JPushHelper sInstance = new JPushHelper();
    /**
     * These start empty, so init finds an empty key and skips setup if attachBaseContext never
     * filled them.
     */
    private String jPushAppKey = "";
    private String serverUrl = "";
    private String fpush_sound_name = "";
    /**
     * Null until registerDeviceToken or the requestDeviceToken listener stores a value, and reused
     * by requestDeviceToken to answer at once.
     */
    private String token;

    public static JPushHelper getInstance() {
        return sInstance;
    }

    static {
        FunLog.logVersion("fpx.push.jpush", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    @Override
    public String getVersion() {
        return BuildConfig.SDK_VERSION;
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        JSONObject jWrapperData = FunJson.toJObject(config);
        JSONObject jOptions = FunJson.optJObject(jWrapperData, "extr");
        // A missing key falls back to the empty string, which init treats as unconfigured.
        jPushAppKey = FunJson.optString(jOptions, "jpush_app_key", "");
        fpush_sound_name = FunJson.optString(jOptions, "fpush_sound_name", "");
        serverUrl = BaseWrapperManager.getInstance().getHttpDomainUrl("Jpush");
    }

    @Override
    public void init() {
        super.init();

        FunLog.d("[JPushHelper|init] key:{0}", jPushAppKey);
        // With no key, all JPush setup, the click report and the notification listener are
        // skipped, and only a log line is written.
        if (jPushAppKey != null && !jPushAppKey.isEmpty()) {
            JPushConfig.mJpushAppKey = jPushAppKey;
            JPushConfig.serverUrl = serverUrl;
            // Either toString throws if its config value is null, which stops init before
            // FPJPush.init.
            JPushConfig.appId = BaseWrapperManager.getInstance().getFpxConfig("app_id").toString();
            JPushConfig.mApiIV = FunRequestHelper.getInstance().getApiIv();
            JPushConfig.mAppSecret = BaseWrapperManager.getInstance().getFpxConfig("app_secret").toString();
            JPushConfig.mApiKey = FunRequestHelper.getInstance().getApiKey();
            JPushConfig.mJpushChannel = "default";
            JPushConfig.mSoundName = fpush_sound_name;

            FPJPush.init();
            // Handles an app launched by tapping a notification, whose extras sit on the game
            // activity's launch intent.
            report(ActivityStackManager.getInstance().getGameActivity().getIntent());

            // Each payload is parsed as JSON and reported with code 1 and "success".
            PushHelper.Impl.setNotificationListener(data -> {
                FunLog.e("[FunPushHelper|setNotificationListener] data:{0}", data);
                final JSONObject jData = FunJson.toJObject(data);

                PushCallback.getInstance().onMessageCallback(1, "success", jData);
            });
        } else {
            FunLog.d("[JPushHelper|init] Please configure the appkey of jpush");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers clicks that arrive while the activity already exists and Android delivers a new
        // intent.
        report(intent);
    }

    // Handles a notification click delivered either as "notification_data" or as JPush's "JMessageExtra"
    private void report(Intent intent) {
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    String title = "";
                    String notificationData = bundle.getString(PushHelper.KEY_NOTIFICATION_DATA);
                    if (TextUtils.isEmpty(notificationData)) {
                        String messageExtra = bundle.getString("JMessageExtra");
                        if (messageExtra != null) {
                            final JSONObject jMessageExtra = new JSONObject(messageExtra);
                            // getString throws if "n_title" is missing, and the catch below then
                            // skips both the click report and the callback.
                            String finalTitle = jMessageExtra.getString("n_title");
                            // The click stat is posted one second later on a Handler bound to the
                            // calling thread's Looper, so that thread must have one.
                            new Handler().postDelayed(() -> BIManager.getInstance().pushReceiverClick(finalTitle), 1000);
                            FunLog.e("JMessageExtra:" + messageExtra);
                            JSONObject data = jMessageExtra.getJSONObject("n_extras");
                            PushCallback.getInstance().onMessageCallback(1, "success", data);
                            title = finalTitle;
                        }

                    } else {
                        final JSONObject jNotificationData = new JSONObject(notificationData);
                        title = jNotificationData.getString("fpush_title");
                        String finalTitle = title;
                        new Handler().postDelayed(() -> BIManager.getInstance().pushReceiverClick(finalTitle), 1000);
                        // "data" holds JSON as a string and is parsed separately from its
                        // container.
                        final JSONObject jData = FunJson.toJObject(jNotificationData.getString("data"));
                        PushCallback.getInstance().onMessageCallback(1, "success", jData);
                    }

                    // Reached only when nothing above threw, and title stays empty when neither
                    // extra is present.
                    FunLog.e("mNotificationData:" + notificationData);
                    FunLog.e("title:" + title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void isNotificationEnabled(Map<String, Object> input) {
        // Reports the current setting synchronously, always with code 1.
        PushCallback.getInstance().isNotificationEnabledCallback(1, "success", FPJPush.isNotificationEnabled());
    }

    @Override
    public void openNotificationSetting(Map<String, Object> input) {
        super.openNotificationSetting(input);
        FPJPush.openNotificationSetting();
    }

    @Override
    public void clearAllNotifications(Map<String, Object> input) {
        super.clearAllNotifications(input);
        FPJPush.clearAllNotifications();
    }

    @Override
    public void sendLocalNotification(Map<String, Object> input) {
        super.sendLocalNotification(input);

        FPNotification localNotification = new FPNotification();

        // Each key is optional, and absent keys leave FPNotification's defaults. Numeric values go
        // through Integer.parseInt, which throws NumberFormatException on non-numeric text, and
        // nothing here catches it.
        Object object = input.get(FPXKey.NOTIFICATION_ID);
        if (object != null) {
            localNotification.id = Integer.parseInt(object.toString());
        }
        object = input.get("notificationTitle");
        if (object != null) {
            localNotification.title = object.toString();
        }
        object = input.get("notificationSubTitle");
        if (object != null) {
            localNotification.subTitle = object.toString();
        }
        object = input.get("notificationMessage");
        if (object != null) {
            localNotification.message = object.toString();
        }
        object = input.get("soundName");
        if (object != null) {
            localNotification.soundName = object.toString();
        }
        object = input.get("notificationData");
        if (object != null) {
            localNotification.data = object.toString();
        }
        object = input.get("notificationDelaySecond");
        if (object != null) {
            localNotification.delaySeconds = Integer.parseInt(object.toString());
        }
        object = input.get("notificationIsRepeat");
        if (object != null) {
            // Only the value 1 turns repeat on. Example: "1" gives true, while "0" or "2" give
            // false.
            localNotification.repeat = Integer.parseInt(object.toString()) == 1;
        }
        object = input.get("notificationIntervalSecond");
        if (object != null) {
            localNotification.intervalSeconds = Integer.parseInt(object.toString());
        }

        FPJPush.sendLocalNotification(FunSdk.getActivity(), localNotification);
    }

    @Override
    public void cancelLocalNotification(Map<String, Object> input) {
        super.cancelLocalNotification(input);

        // With an id only that notification is cancelled, and without one all of them are.
        Object object = input.get(FPXKey.NOTIFICATION_ID);
        if (object != null) {
            FPJPush.cancelLocalNotification(FunSdk.getActivity(), Integer.parseInt(object.toString()));
        } else {
            FPJPush.cancelAllNotifications(FunSdk.getActivity());
        }
    }

    @Override
    public void setUserId(Map<String, Object> input) {
        super.setUserId(input);
    }

    @Override
    public void registerDeviceToken(Map<String, Object> input) {
        super.registerDeviceToken(input);

        // The token is read again on every call. userId is stored in JPushConfig even when it is
        // empty.
        this.token = FPJPush.getDeviceToken();
        FunLog.i("[JPushHelper|registerDeviceToken] token:{0}", this.token);
        JPushConfig.userId = FPXData.getInstance().getUserData().accountId;
        if (TextUtils.isEmpty(this.token) || TextUtils.isEmpty(JPushConfig.userId)) {
            // An empty token or accountId gives code 30100, and no server request is made.
            PushCallback.getInstance().registerDeviceTokenCallback(30100, "accountId or deviceToken is empty", null);
            return;
        }

        FPJPush.registerDeviceTokenToPushServer(this.token, result -> {
            if (result.code == ApiResult.SUCCESS) {
                final JSONObject data = new JSONObject();
                // The token is read from the field when the callback runs, not when the request
                // was sent.
                FunJson.put(data, "pushToken", JPushHelper.this.token);
                PushCallback.getInstance().registerDeviceTokenCallback(1, "success", data);
                FunLog.i("[JPushHelper|registerDeviceToken] callback success token:{0}", JPushHelper.this.token);
            } else {
                PushCallback.getInstance().registerDeviceTokenCallback(-1, "fail, register to server request fail", null);
                FunLog.i("[JPushHelper|registerDeviceToken] callback fail");
            }
        });
    }

    public void requestDeviceToken(Map<String, Object> input) {
        // A token already stored by registerDeviceToken is reported at once. Without one the FPJPush
        // listener is set, and a non-empty token from it is stored and reported.
        if (!TextUtils.isEmpty(this.token)) {
            JSONObject jData = new JSONObject();
            FunJson.put(jData, "pushToken", this.token);
            PushCallback.getInstance().getTokenCallback(1, "success", jData);
            FunLog.i("[JPushHelper|requestDeviceToken] callback success");
        } else {
            FPJPush.setPushDeviceTokenListener(token -> {
                FunLog.e("[JPushHelper|setPushDeviceTokenListener] token:{0}", token);
                // An empty token leaves the field unset, so the next request sets the listener
                // again.
                if (TextUtils.isEmpty(token)) {
                    PushCallback.getInstance().getTokenCallback(30100, "fail, token is empty", null);
                    FunLog.i("[JPushHelper|requestDeviceToken] callback fail");
                } else {
                    JPushHelper.this.token = token;
                    JSONObject jData = new JSONObject();
                    FunJson.put(jData, "pushToken", token);
                    PushCallback.getInstance().getTokenCallback(1, "success", jData);
                    FunLog.i("[JPushHelper|requestDeviceToken] callback success");
                }
            });
        }
    }

    @Override
    public void subscribeRemoteTopics(Map<String, Object> input) {
        super.subscribeRemoteTopics(input);
        final Object object = input.get(FPXKey.TOPICS);
        // Any value that is not a List is ignored, and then no callback is sent.
        if (object instanceof List) {
            final ArrayList<String> topics = (ArrayList<String>) object;
            FPJPush.subscribeRemoteTopics(topics, result -> {
                if (result.code == ApiResult.SUCCESS) {
                    // The message joins msg and code with no separator. Example: msg "fail" and
                    // code 500 give "fail500".
                    PushCallback.getInstance().subscribeTopicsCallback(1, result.msg + result.code);
                } else {
                    PushCallback.getInstance().subscribeTopicsCallback(-1, result.msg + result.code);
                }
            });
        }
    }

    @Override
    public void unsubscribeRemoteTopics(Map<String, Object> input) {
        final Object object = input.get(FPXKey.TOPICS);
        if (object instanceof List) {
            final ArrayList<String> topics = (ArrayList<String>) object;
            // Results are reported in the same way as in subscribeRemoteTopics, but through the
            // unsubscribe callback.
            FPJPush.unsubscribeRemoteTopics(topics, result -> {
                if (result.code == ApiResult.SUCCESS) {
                    PushCallback.getInstance().unSubscribeTopicsCallback(1, result.msg + result.code);
                } else {
                    PushCallback.getInstance().unSubscribeTopicsCallback(-1, result.msg + result.code);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach FPJPush after the base handling.
        FPJPush.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getName() {
        return "JPush";
    }

    @Override
    public String getPushChannel(Map<String, Object> input) {
        // Returns "jpush" for any input.
        return "jpush";
    }
}
