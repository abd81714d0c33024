// Stand-in for the outside JPush client SDK (cn.jpush.android): no JPush server is reached; init makes
// the registration id from the app key and this device and hands it to the app's JPushMessageService
// (declared in the manifest); notifications go through Android's NotificationManager.
package cn.jpush.android.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.data.JPushConfig;
import cn.jpush.android.service.JPushMessageService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean sDebug = false;
    private static String sRegistrationId = "";
    private static String sChannel = "";
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context, JPushConfig config) {
        String appKey = config == null ? null : config.getjAppKey();
        if (context == null || appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init: context or app key is empty");
            return;
        }
        if (!JCollectionAuth.getAuth(context)) {
            Log.e(TAG, "init: collection auth not granted, JPush does not start");
            return;
        }
        final Context app = context.getApplicationContext();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The real SDK gets its registration id from the JPush server; here the same inputs always
        // give the same id.
        sRegistrationId = digest(appKey + "|" + app.getPackageName() + "|" + androidId + "|" + Build.FINGERPRINT);
        if (sDebug) {
            Log.d(TAG, "init: appKey=" + appKey + ", registrationId=" + sRegistrationId);
        }
        final String rid = sRegistrationId;
        // Like the SDK, the registration reaches the app's message service afterwards, on the main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            JPushMessageService service = findMessageService(app);
            if (service != null) {
                service.onRegister(app, rid);
                // This stub reports onConnected(true) at once; the real SDK reports connection
                // changes as they happen.
                service.onConnected(app, true);
            }
        });
    }

    private static JPushMessageService findMessageService(Context context) {
        Intent intent = new Intent(JPushMessageService.SERVICE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        for (ResolveInfo info : list) {
            try {
                return (JPushMessageService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "message service " + info.serviceInfo.name + ": " + e);
            }
        }
        Log.w(TAG, "no service with action " + JPushMessageService.SERVICE_MESSAGE + " declared");
        return null;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.substring(0, 19);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getRegistrationID(Context context) {
        return sRegistrationId;
    }

    public static boolean getConnectionState(Context context) {
        // True as soon as init made an id, unlike the real call, which reports the live connection
        // to the JPush server.
        return !sRegistrationId.isEmpty();
    }

    public static void setChannel(Context context, String channel) {
        sChannel = channel;
        if (sDebug) {
            Log.d(TAG, "channel: " + sChannel);
        }
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        // The builder is only stored here; the real SDK applies it to notifications sent with this
        // builder id.
        sBuilders.put(id, builder);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    // 1 when the app may post notifications, otherwise 0
    public static int isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
