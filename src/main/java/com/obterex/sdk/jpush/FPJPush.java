/*
 * Static facade for push notifications that forwards each call to PushHelper.Impl and holds no
 * state of its own. Configuration comes in through attach and JPush is started through init, but
 * the facade enforces no order between these calls. getDeviceToken adds the one piece of logic: a
 * fallback to the JPush registration ID.
 */
package com.obterex.sdk.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.jpush.bean.FPNotification;
import com.obterex.sdk.jpush.interfaces.ApiCallback;
import com.obterex.sdk.jpush.interfaces.PushDeviceTokenListener;
import com.obterex.sdk.jpush.interfaces.PushNotificationListener;

import java.util.List;

import org.json.JSONObject;

public final class FPJPush {
    static {
        // Runs once, when the class is first loaded, so the version is logged before any facade
        // method runs.
        FunLog.logVersion("fp.jpush", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    public static void attach(JSONObject conf) {
        PushHelper.Impl.attach(conf);
    }

    public static void init() {
        PushHelper.Impl.initJPush();
    }

    public static void setPushDeviceTokenListener(PushDeviceTokenListener listener) {
        PushHelper.Impl.setPushDeviceTokenListener(listener);
    }

    public static void setNotificationListener(PushNotificationListener listener) {
        PushHelper.Impl.setNotificationListener(listener);
    }

    public static boolean isNotificationEnabled() {
        return PushHelper.Impl.isNotificationEnabled();
    }

    public static void openNotificationSetting() {
        PushHelper.Impl.openNotificationSetting();
    }

    public static void clearAllNotifications() {
        PushHelper.Impl.clearAllNotifications();
    }

    public static void sendLocalNotification(Context ctx, FPNotification fpNotification) {
        PushHelper.Impl.sendLocalNotification(ctx, fpNotification);
    }

    /**
     * Forwards to the helper's cancelNotification with the same id, so it should be the id of a
     * notification that was sent before.
     */
    public static void cancelLocalNotification(Context activity, int id) {
        PushHelper.Impl.cancelNotification(activity, id);
    }

    public static void cancelAllNotifications(Context context) {
        PushHelper.Impl.cancelAllNotifications(context);
    }

    public static String getDeviceToken() {
        String token = PushHelper.Impl.getPushDeviceToken();
        // If the helper has no token yet, meaning null or empty, the JPush registration ID is used
        // instead.
        if (TextUtils.isEmpty(token)) {
            // Uses FunSdk's current activity as the context for JPush.
            token = JPushInterface.getRegistrationID(FunSdk.getActivity());
        }

        return token;
    }

    public static void registerDeviceTokenToPushServer(String registrationId, final ApiCallback callback) {
        PushHelper.Impl.registerDeviceToken(registrationId, callback);
    }

    public static void subscribeRemoteTopics(List<String> topics, final ApiCallback callback) {
        PushHelper.Impl.subscribeTopics(topics, callback);
    }

    public static void unsubscribeRemoteTopics(List<String> topics, final ApiCallback callback) {
        PushHelper.Impl.unsubscribeTopics(topics, callback);
    }

    /**
     * The facade has no activity hooks of its own, so the host must forward its permission result
     * here for the helper to see it.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PushHelper.Impl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
