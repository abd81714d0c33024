/*
 * Turns a local-notification broadcast into a posted notification. It ignores any action other
 * than PushHelper.LOCAL_NOTIFICATION_ACTION, logs arrival to BIManager, and passes the nested
 * "data" field of the extras' JSON to PushHelper.Impl.setData. It stops there while the app is in
 * the foreground. Otherwise it builds a launch intent for the extras' package, wraps it in a
 * PendingIntent, and hands title, subtitle, message, sound and picture to
 * PushHelper.Impl.createNotification.
 */
package com.obterex.sdk.jpush.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.jpush.PushHelper;
import com.obterex.sdk.jpush.bi.BIManager;

import org.json.JSONObject;

public class FPPushReceiver extends BroadcastReceiver {
    /**
     * Incremented for each notification, so every PendingIntent gets its own request code and
     * FLAG_UPDATE_CURRENT does not replace an earlier one's extras.
     */
    private static int REQUEST_CODE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent = null;
        FunLog.i("NotificationReceiver onReceive !");

        if (!intent.getAction().equals(PushHelper.LOCAL_NOTIFICATION_ACTION)) {
            FunLog.i("NotificationReceiver: NOT ALARM RECEIVER");
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                BIManager.getInstance().pushReceiver((String) bundle.get("title"));
                // The extras' data is itself JSON, and only its nested "data" string is forwarded.
                // A failure here is logged and processing continues.
                JSONObject jsonObject = new JSONObject(bundle.get("data").toString());
                PushHelper.Impl.setData(jsonObject.getString("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // app is in foreground
            if (FunSdk.isAppInForeground()) {
                FunLog.i("isAppInForeground: true, don't show notification");
                return;
            }
            String packageName = (String) bundle.get("package");
            PackageManager manager = context.getPackageManager();

            // Without a package name there is no launch target, so nothing is shown.
            if (null != packageName && packageName.length() != 0) {
                launchIntent = manager.getLaunchIntentForPackage(packageName);
            } else {
                FunLog.e("NotificationReceiver onReceive 'package' is empty, not show notification !");
                return;
            }

            String data = (String) bundle.get("data");
            if (launchIntent != null && data != null) {
                launchIntent.putExtra(PushHelper.KEY_NOTIFICATION_DATA, data);
            }

            PendingIntent pendingIntent = null;

            //适配Android 12的pendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and above require an explicit mutability flag on every PendingIntent.
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE++,
                        launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE++,
                        launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String title = (String) bundle.get("title");
            // An empty title falls back to the app label. That label comes through PackageManager
            // when labelRes is 0, or from the string resource when it is positive.
            if (TextUtils.isEmpty(title)) {
                int labelRes = context.getApplicationInfo().labelRes;
                if (labelRes == 0) {
                    title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
                } else if (labelRes > 0) {
                    title = context.getString(labelRes);
                }
            }
            PushHelper.Impl.createNotification(context,
                    pendingIntent,
                    title,
                    (String) bundle.get("sub_title"),
                    (String) bundle.get("message"),
                    (String) bundle.get("soundName"),
                    bundle.getString("bigPicture", ""));
        }
    }
}
