/*
 * Connects the app to JPush, sends its registration id and topic changes to an app server over an
 * encrypted API, and creates, schedules and cancels local notifications through AlarmManager. A
 * single shared instance holds the registration id, the listeners and the pending message, so
 * callbacks from JPush and the host app meet in one place. initJPush must run first, while FunSdk
 * has a current activity. Server calls share one flow: getPushParams builds the base JSON,
 * buildAesRequestBuilder encrypts and signs it, and the response interceptor decrypts the reply.
 * Scheduled alarm ids live in the static notificationIds list, which is written back after every
 * change.
 */
package com.obterex.sdk.jpush;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.obterex.sdk.jpush.bean.ApiResult;
import com.obterex.sdk.jpush.bean.FPNotification;
import com.obterex.sdk.jpush.bean.PushConfig;
import com.obterex.sdk.jpush.interfaces.ApiCallback;
import com.obterex.sdk.jpush.interfaces.PushDeviceTokenListener;
import com.obterex.sdk.jpush.interfaces.PushNotificationListener;
import com.obterex.sdk.jpush.utils.FPPushHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as a FunSdk lifecycle callback in initJPush, so it receives resume and destroy
 * events for that activity.
 */
public final class PushHelper extends FunLifecycle.LifecycleCallback {

    /**
     * Eager singleton created at class load; the private constructor leaves this field as the only
     * instance.
     */
    public static PushHelper Impl = new PushHelper();

    /**
     * Fully qualified class name used as an explicit component, so the alarm broadcasts go only to
     * that class inside the app's own package.
     */
    static final String FP_NOTIFICATION_RECEIVER = "com.obterex.sdk.jpush.services.FPPushReceiver";

    //自定义放松通知的广播
    public static final String LOCAL_NOTIFICATION_ACTION = "com.obterex.local.jpush.action";
    //推送的消息唯一id的字段
    public static final String KEY_NOTIFICATION_DATA = "notification_data";

    // Ids of the scheduled alarms, kept in preferences and read back after a restart
    static ArrayList<Integer> notificationIds;

    /**
     * Told only about non-empty registration ids that arrive through setJPushRegistrationID after
     * it is set; an earlier id is not replayed and has to be read with getPushDeviceToken.
     */
    private PushDeviceTokenListener mDeviceTokenListener;
    private String mRegistrationId;
    private PushNotificationListener mNotificationListener;
    /**
     * Buffers a message that arrived before any listener was set; it is non-null only until a
     * listener takes it.
     */
    private String mPushMessage;

    /**
     * Set by initJPush, and also by setJPushRegistrationID on a connected callback, which makes
     * any later initJPush call do nothing.
     */
    private boolean isInit = false;
    private static final int REQUEST_CODE_NOTIFICATION_PERMISSION = 10001;


    private PushHelper() {
    }

    /**
     * Runs at most once per process because of the isInit guard. The steps run in this order:
     * debug mode, app key, collection consent, wake disabled, SDK init, notification channels,
     * distribution channel, lifecycle registration, and finally a read of the registration id.
     */
    public void initJPush() {
        if (!isInit) {
            JPushInterface.setDebugMode(true);
            cn.jpush.android.data.JPushConfig jPushConfig = new cn.jpush.android.data.JPushConfig();
            jPushConfig.setjAppKey(JPushConfig.mJpushAppKey);
            JCollectionAuth.setAuth(FunSdk.getActivity(), true);
            JCoreInterface.setWakeEnable(FunSdk.getActivity(),false);
            JPushInterface.init(FunSdk.getActivity(), jPushConfig);
            String[] soundsList = FPPushHelper.getSoundsList();
            // On Android 13 and later without the notification permission, channel creation is
            // deferred: it happens in onRequestPermissionsResult only if the user grants the
            // permission. On older versions channels are created right away.
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.TIRAMISU
                    && !FPPushHelper.checkSelfPermission())
                FPPushHelper.requestPermission();
            else
                initChannel(soundsList);
            JPushInterface.setChannel(FunSdk.getActivity(), JPushConfig.mJpushChannel);
            FunSdk.registerLifecycleCallback(this, this);
            // This may still be empty right after init; the id is filled in later when
            // setJPushRegistrationID receives it.
            mRegistrationId = JPushInterface.getRegistrationID(FunSdk.getActivity());
            isInit = true;
        }
    }

    public void clearAllNotifications() {
        FunLog.i("[PushHelper] cancelAllNotification");
        JPushInterface.clearAllNotifications(FunSdk.getActivity());
    }

    /**
     * If a message was buffered by setData, it is delivered to the new listener at once and then
     * cleared, so it reaches one listener exactly once. Passing null keeps the message buffered.
     */
    public void setNotificationListener(PushNotificationListener listener) {
        mNotificationListener = listener;
        if (!TextUtils.isEmpty(mPushMessage)) {
            if (mNotificationListener != null) {
                mNotificationListener.onReceiveNotificationMessage(mPushMessage);
                mPushMessage = null;
            }
        }
    }

    public void setPushDeviceTokenListener(PushDeviceTokenListener listener) {
        mDeviceTokenListener = listener;
    }

    /**
     * Logs the AndroidX areNotificationsEnabled value, but the returned result comes only from
     * JPush, where 1 means enabled.
     */
    public boolean isNotificationEnabled() {
        Activity activity = FunSdk.getActivity();
        boolean isNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        FunLog.i("[PushHelper] isNotificationEnabled {0}", isNotificationsEnabled);

        return JPushInterface.isNotificationEnabled(activity) == 1;
    }

    public void openNotificationSetting() {
        JPushInterface.goToAppNotificationSettings(FunSdk.getActivity());
    }

    /**
     * Works together with setNotificationListener. With a listener present, the message is
     * delivered and cleared at once; without one it stays stored until a listener is set. A second
     * call before then overwrites the first message.
     */
    public void setData(String data) {
        mPushMessage = data;
        if (!TextUtils.isEmpty(mPushMessage)) {
            if (mNotificationListener != null) {
                mNotificationListener.onReceiveNotificationMessage(mPushMessage);
                mPushMessage = null;
            }
        }
    }

    /**
     * An empty or null rId leaves the previous mRegistrationId unchanged and notifies no one. A
     * connected callback also marks the helper as initialised.
     */
    public void setJPushRegistrationID(boolean isConnected, String rId) {
        if (isConnected) isInit = true;

        if (!TextUtils.isEmpty(rId)) {
            mRegistrationId = rId;
            FunLog.i("[PushHelper|setJPushRegistrationID] isConnected:{0}, rid:{1}", isConnected, rId);
            if (null != mDeviceTokenListener) {
                mDeviceTokenListener.onReceiveDeviceToken(rId);
            }
        }
    }

    public String getPushDeviceToken() {
        return mRegistrationId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        FunSdk.unregisterLifecycleCallback(this);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        FunLog.d("[JPUSH|connectionState:{0}]", JPushInterface.getConnectionState(FunSdk.getActivity()));
    }

    private void setNotificationStyle(int builderId) {
        Activity activity = FunSdk.getActivity();
        int smallIcon = activity.getResources().getIdentifier("jpush_notification_icon", "drawable", activity.getPackageName());
        if (smallIcon == 0) {
            smallIcon = activity.getApplicationInfo().icon;
        }
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(activity);
        builder.statusBarDrawable = smallIcon;
        builder.notificationFlags = Notification.FLAG_LOCAL_ONLY;
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        JPushInterface.setPushNotificationBuilder(builderId, builder);
    }


    /**
     * 注册推送token
     */
    public void registerDeviceToken(String registrationId, ApiCallback callback) {

        // Fails fast and synchronously, without a network call, when the user id or the token is
        // empty. The callback must be non-null because it is called directly.
        if (TextUtils.isEmpty(JPushConfig.userId) || TextUtils.isEmpty(registrationId)) {
            FunLog.d("[JPUSH|registerDeviceToken Result: userId:{0} token: {1}]", JPushConfig.userId, registrationId);
            callback.onResult(new ApiResult(false, "userId or token is empty"));
            return;
        }

        // The body starts with app_id and user_id from getPushParams; the rest of the fields are
        // added on top of it.
        JSONObject body = getPushParams();
        FunJson.put(body, "device_token", registrationId);
        FunJson.put(body, "channel", "jpush");
        FunJson.put(body, "lang", FunLanguageUtils.getLocaleLang());
        FunJson.put(body, "bundle_id", FunSdk.getActivity().getPackageName());
        FunJson.put(body, "device_type", FunDevice.getDeviceType());


        // The request is encrypted and signed, its callbacks run on the UI thread, and it times
        // out after 8 seconds.
        FunRequest request = buildAesRequestBuilder(JPushConfig.serverUrl + "/apiv2/register", body)
                .toUIThread()
                .timeout(8_000)
                .build();

        FunHttpHelper.send(request, new FunCallback() {

            @Override
            public void onResponse(FunResponse response) {
                // Any reply that reaches onResponse counts as success; the decrypted body is only
                // logged and never parsed.
                FunLog.d("[JPUSH|registerDeviceToken Result:]" + response.bodyString());
                callback.onResult(new ApiResult(true, "ok"));
            }

            @Override
            public void onFailure(FunHttpException exception) {
                callback.onResult(new ApiResult(false, exception.httpInfo()));
            }
        });
    }

    /**
     * 订阅主题
     */
    public void subscribeTopics(List<String> topics, ApiCallback callback) {
        // Unlike registerDeviceToken, this does not check for an empty user id before sending. The
        // topics become a JSON array of strings.
        JSONObject body = getPushParams();
        FunJson.put(body, "bundle_id", FunSdk.getActivity().getPackageName());
        FunJson.put(body, "topics", list2JSONArray(topics));
        FunRequest request = buildAesRequestBuilder(JPushConfig.serverUrl + "/apiv2/subscribe", body)
                .toUIThread()
                .timeout(8_000)
                .build();

        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                callback.onResult(new ApiResult(true, "ok"));

            }

            @Override
            public void onFailure(FunHttpException exception) {
                callback.onResult(new ApiResult(false, exception.httpInfo()));
            }

        });
    }

    /**
     * Copies the list in order, so duplicates are kept and an empty list gives []. A null list
     * throws.
     */
    private JSONArray list2JSONArray(List<String> topics) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < topics.size(); i++) {
            array.put(topics.get(i));
        }
        return array;
    }

    /**
     * 取消订阅主题
     */
    public void unsubscribeTopics(List<String> topics, ApiCallback callback) {
        JSONObject body = getPushParams();
        FunJson.put(body, "bundle_id", FunSdk.getActivity().getPackageName());
        FunJson.put(body, "topics", list2JSONArray(topics));
        FunRequest request = buildAesRequestBuilder(JPushConfig.serverUrl + "/apiv2/unsubscribe", body)
                .toUIThread()
                .timeout(8_000)
                .build();

        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                callback.onResult(new ApiResult(true, "ok"));
            }

            @Override
            public void onFailure(FunHttpException exception) {
                callback.onResult(new ApiResult(false, exception.httpInfo()));
            }
        });

    }

    /**
     * Base payload shared by every server call. Each caller adds its own fields before the payload
     * is encrypted.
     */
    private JSONObject getPushParams() {
        JSONObject body = new JSONObject();
        FunJson.put(body, "app_id", JPushConfig.appId);
        FunJson.put(body, "user_id", JPushConfig.userId);
        return body;
    }

    /**
     * The body is the JSON text encrypted with AES-CBC using mApiKey and the bytes of mApiIV. The
     * AUTH header is an HMAC-SHA256 of the same plaintext keyed with mAppSecret, so the signature
     * is over the unencrypted text. Sec-Tag is appId followed by "-v1"; for appId "42" that gives
     * "42-v1".
     */
    private FunRequest.Builder buildAesRequestBuilder(String url, JSONObject jsonObject) {
        String paramsText = jsonObject.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText);
        FunRequestBody requestBody = FunRequestBody.createJsonBody(FunEncrypt.aesCBCEncrypt(JPushConfig.mApiKey, JPushConfig.mApiIV.getBytes(), paramsText));
        return new FunRequest.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(JPushConfig.mAppSecret, paramsText))
                .addHeader("Sec-Tag", JPushConfig.appId + "-v1")
                .setResponseInterceptor(obtainAesDecryptResponseInterceptor()
                );
    }

    /**
     * Wraps every response so that callers read plaintext. The HTTP code, message and request are
     * copied over unchanged, and only the body is replaced with one that decrypts itself.
     */
    private IFunResponseInterceptor obtainAesDecryptResponseInterceptor() {
        return new IFunResponseInterceptor() {
            @Override
            public FunResponse handleResponse(final FunResponse response) {
                FunResponse.Builder builder = new FunResponse.Builder()
                        .request(response.request())
                        .httpCode(response.httpCode())
                        .msg(response.msg());

                // fail then don't handle body
                if (response.httpCode() == -1) {
                    // A code of -1 marks a failed call, so the wrapped response carries no body at
                    // all.
                    return builder.build();
                }

                return builder.body(new IFunResponseBody() {
                    private byte[] bytes;

                    // Length and content type come from the raw encrypted response, so they can
                    // differ from the length of the decrypted bytes.
                    @Override
                    public long contentLength() {
                        return response.bodyContentLength();
                    }

                    @Override
                    public String contentType() {
                        return response.bodyContentType();
                    }

                    /**
                     * Get the body in string format.
                     *
                     * @return The body in string format.
                     */
                    @Override
                    public String string() {
                        return new String(bytes(), FunIOUtil.UTF8_CHARSET);
                    }

                    /**
                     * Get the body in bytes format.
                     *
                     * @return The body in bytes format.
                     */
                    @Override
                    public byte[] bytes() {
                        // Decoding runs lazily on the first access and the result is cached, so
                        // string, bytes and byteStream all share one decryption.
                        if (bytes == null) {
                            try {
                                byte[] respBytes = response.bodyBytes();
                                FunLog.d("[FPRequestHelper] src: {0}", new String(respBytes));
                                // The server reply is Base64 text without line breaks. It is
                                // decoded first, then AES-CBC decrypted with the same key and IV
                                // used for requests.
                                byte[] decodeRespBytes = Base64.decode(respBytes, Base64.NO_WRAP);
                                FunLog.d("[FPRequestHelper] decodeSrc: {0}", new String(decodeRespBytes));
                                bytes = FunEncrypt.aesCBCDecryptToBytes(JPushConfig.mApiKey, JPushConfig.mApiIV.getBytes(), decodeRespBytes);
                            } catch (Exception e) {
                                FunLog.w("[FPRequestHelper|bytes] get bytes failed", e);
                                // On any failure the cached result becomes an empty array, so
                                // string() returns "" and later calls do not try again.
                                bytes = new byte[0];
                            }
                        }

                        return bytes;
                    }

                    /**
                     * Get the body in {@link java.io.InputStream} format.
                     *
                     * @return The body in {@link java.io.InputStream} format.
                     */
                    @Override
                    public InputStream byteStream() {
                        // Each call returns a new stream over the same cached bytes, so the body
                        // can be read more than once.
                        return new ByteArrayInputStream(bytes());
                    }

                    /**
                     * Close the body.
                     */
                    @Override
                    public void close() {

                    }
                }).build();
            }
        };
    }

    public Boolean checkSelfPermission() {
        int permissionCode = ContextCompat.checkSelfPermission(FunSdk.getActivity(), Manifest.permission.POST_NOTIFICATIONS);
        return permissionCode == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reacts only when the request code equals PushConfig.POST_NOTIFICATIONS and the first result
     * is a grant. A denial or an empty result creates no channels here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PushConfig.POST_NOTIFICATIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initChannel(FPPushHelper.getSoundsList());
            }
        }
    }

    // 8.0 channel sound
    private void initChannel(String[] sounds) {
        // Does nothing below Android 8, because channels and channel groups exist only from API
        // 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) FunSdk.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelGroup channelGroup = new NotificationChannelGroup("FunPush", "游戏通知");
            if (null != notificationManager) {
                notificationManager.createNotificationChannelGroup(channelGroup);
                if (sounds != null && sounds.length > 0) {
                    for (String soundRStr : sounds) {
                        // A channel is created only when none exists with that id. Once a channel
                        // exists, calling create again would not change its sound or importance,
                        // and a user's changes stay in place.
                        if (notificationManager.getNotificationChannel(soundRStr) == null) {
                            //分组
                            NotificationChannel notificationChannel = new NotificationChannel(soundRStr,
                                    soundRStr, NotificationManager.IMPORTANCE_HIGH);
                            notificationChannel.setGroup("FunPush");
                            notificationChannel.enableLights(true);//设置提示灯
                            notificationChannel.enableVibration(true);//是否震动
                            notificationChannel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + FunSdk.getActivity().getPackageName() + "/raw" + "/" + soundRStr),
                                    null);
                            notificationManager.createNotificationChannel(notificationChannel);
                            FunLog.d("initChannel " + Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + FunSdk.getActivity().getPackageName() + "/raw" + "/" + soundRStr).toString());
                        }
                    }
                }
                FunLog.d("initChannel success");
            }
            // The default channel is created even when the sound list is empty or null, so local
            // notifications always have a channel to fall back to.
            createBaseChannel();
        }
    }

    //8.0+版本
    private void createBaseChannel() {
        // Called directly by sendLocalNotification, which can run on any API level, so it carries
        // its own version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) FunSdk.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            String defaultChannelID = "FunPush_default";
            NotificationChannel channel = nm.getNotificationChannel(defaultChannelID);
            // Created only once; later calls find the existing channel and skip it. It has no
            // custom sound, so it uses the system default for the channel.
            if (channel == null) {
                NotificationChannelGroup channelGroup = new NotificationChannelGroup("FunPush", "游戏通知");
                nm.createNotificationChannelGroup(channelGroup);
                channel = new NotificationChannel(defaultChannelID, defaultChannelID,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setGroup("FunPush");
                //默认开启提示灯
                channel.enableLights(true);
                //开启震动提醒
                channel.enableVibration(true);
                // 最后在notificationmanager中创建该通知渠道
                nm.createNotificationChannel(channel);
            }
        }
    }

    //Android13检测权限
    private static Boolean checkClockPermission(Context context) {
        boolean canSchedule = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            canSchedule = manager.canScheduleExactAlarms();
        }
        return canSchedule;
    }

    /**
     * 发送本地通知
     */
    @SuppressLint("MissingPermission")
    public void sendLocalNotification(Context context, FPNotification fp) {
        // Makes sure the fallback channel exists before an alarm is set, since the receiver may
        // later post into it.
        this.createBaseChannel();

        // The extras travel inside the PendingIntent to the receiver when the alarm fires. The
        // JSON in "data" wraps the title and the caller's data; if building it throws, an empty
        // string is sent instead.
        Intent i = new Intent(LOCAL_NOTIFICATION_ACTION);
        i.putExtra("package", context.getApplicationInfo().packageName);
        i.putExtra("id", fp.id);

        i.putExtra("title", fp.title);
        i.putExtra("sub_title", fp.subTitle);
        i.putExtra("message", fp.message);

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("fpush_title",fp.title);
            jsonObject.put("data",fp.data);
            i.putExtra("data", jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
            i.putExtra("data", "");
        }
        i.putExtra("repeat", fp.repeat);
        i.putExtra("delaySeconds", fp.delaySeconds);
        i.putExtra("intervalSeconds", fp.intervalSeconds);

        // An explicit component is needed because the broadcast goes to a receiver class inside
        // this package and is not found by action alone.
        i.setComponent(new ComponentName(context.getApplicationInfo().packageName, FP_NOTIFICATION_RECEIVER));

        try {
            if (fp.soundName != null) {
                String[] strSplit = fp.soundName.split("\\.");
                // Strips a single file extension so the value matches a raw resource name.
                // "bell.mp3" splits into two parts and becomes "bell"; "bell" and "a.b.mp3" do not
                // split into exactly two parts and are kept as they are.
                if (strSplit.length == 2) {
                    i.putExtra("soundName", fp.soundName.split("\\.")[0]);
                } else {
                    i.putExtra("soundName", fp.soundName);
                }

            }
        } catch (Exception e) {
            FunLog.w("sendLocalNotification soundName null");
        }

        //设置通知开始时间 到时候会集中发送通知
        Calendar calendar = Calendar.getInstance();
        // With a delay of 30 the first trigger is now plus 30 seconds; zero or a negative delay
        // uses the current time, so the alarm is due at once.
        if (fp.delaySeconds > 0) {
            calendar.add(Calendar.SECOND, fp.delaySeconds);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The list is loaded from storage only on first use in this process, then kept in memory.
        if (null == notificationIds) {
            notificationIds = FPPushHelper.getList(context);
        }
        notificationIds.add(fp.id);
        // Ids are added without a duplicate check, so scheduling the same id twice stores it
        // twice. Both calls use fp.id as the request code with FLAG_UPDATE_CURRENT, which gives
        // the same PendingIntent with refreshed extras. AlarmManager then replaces the earlier
        // alarm for it. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        FPPushHelper.saveList(context, notificationIds);
        // Android12 需要添加 FLAG_IMMUTABLE
        PendingIntent pi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context, fp.id, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(context, fp.id, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // The id has already been saved at this point, even if no AlarmManager is available.
        if (am == null) return;
        // For a repeating alarm, intervalSeconds is turned into milliseconds as a long. For
        // example, 3,000,000 seconds gives 3,000,000,000 ms, which would overflow an int.
        if (fp.repeat) {
            //延迟第一次触发的时间 到时候会集中发送通知
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), fp.intervalSeconds * 1000L, pi);
        } else {
            try {
                FunLog.i("sendLocalNotification time:" + calendar.getTimeInMillis());
                // A one-shot alarm. Failures from the system call are logged and not passed on to
                // the caller.
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            } catch (Exception e) {
                FunLog.e("sendLocalNotification error:" + e.getMessage());
            }
        }
    }


    /**
     * Posts one notification at once, using the given PendingIntent as its tap action. Any
     * exception is printed and swallowed, so the caller never sees it.
     */
    public void createNotification(Context context, PendingIntent pIntent,
                                   String title, String subTitle, String message, String audioFileName, String imageUrl) {
        try {
            // Looks up the drawable named by PushConfig.FPUSH_ICON in the caller's package. If
            // there is none, getIdentifier returns 0 and the app icon is used.
            int smallIconId = context.getResources().getIdentifier(PushConfig.FPUSH_ICON, "drawable", context.getPackageName());
            FunLog.i("createNotification smallIconId = " + smallIconId);
            if (smallIconId == 0) {
                smallIconId = context.getApplicationInfo().icon;
            }

            // This URI is applied only below Android 8; from API 26 on, the sound comes from the
            // chosen channel instead.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (audioFileName != null && !audioFileName.equalsIgnoreCase("")) {
                defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw" + "/" + audioFileName);


            }
            FunLog.i("createNotification defaultSoundUri = " + audioFileName);
            FunLog.i("createNotification defaultSoundUri = " + defaultSoundUri);
            // The builder is created with the package name as its channel id, which is then
            // replaced by setChannelId on API 26 and later.
            NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context);
            notificationBuilder
                    .setContentIntent(pIntent)
                    .setSmallIcon(smallIconId)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

            notificationBuilder
                    .setContentTitle(TextUtils.isEmpty(title) ? "" : title)
                    .setContentText(TextUtils.isEmpty(message) ? "" : message);
            if (!TextUtils.isEmpty(subTitle)) notificationBuilder.setSubText(subTitle);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Android 8以上注册了Channel使用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) FunSdk.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The audio file name is used as the channel id only if initChannel has already
                // created a channel with that id. Otherwise the notification goes to the default
                // channel with the default sound.
                if (audioFileName != null && !audioFileName.equalsIgnoreCase("") && null != nm && nm.getNotificationChannel(audioFileName) != null) {
                    notificationBuilder.setChannelId(audioFileName);
                    FunLog.i("createNotification setChannelId = " + audioFileName);
                } else {
                    notificationBuilder.setChannelId("FunPush_default");
                }
                notificationBuilder.setGroup("ObteRex");
            } else {
                notificationBuilder.setSound(defaultSoundUri);
            }
            // The id is the current time truncated to an int, so calls made in different
            // milliseconds post separate notifications instead of replacing one another.
            int id = (int) System.currentTimeMillis();
            if (notificationManager != null) {
                notificationManager.notify(id, notificationBuilder.build());
            }

            wakeUpAndUnlock(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wakeUpAndUnlock(Context context) {
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            //点亮屏幕
            wl.acquire(60 * 1000L);
            //释放
            wl.release();
        }

    }

    private NotificationCompat.Builder getNotificationBuilder(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        return builder;
    }

    /**
     * Alarms are matched by action, component and request code; extras are ignored. That is why a
     * bare intent with the same action and component cancels every alarm stored under these ids.
     */
    public void cancelAllNotifications(Context context) {
        FunLog.i("[FPNotification] clearAllNotificationAlarm");

        Intent intent = new Intent(LOCAL_NOTIFICATION_ACTION);
        intent.setComponent(new ComponentName(context.getApplicationInfo().packageName, FP_NOTIFICATION_RECEIVER));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (null == notificationIds) {
                notificationIds = FPPushHelper.getList(context);
            }
            // Duplicate ids just cancel the same alarm again, which does no harm.
            int size = notificationIds.size();
            for (int i = 0; i < size; i++) {
                PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context.getApplicationContext(), notificationIds.get(i), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(context.getApplicationContext(), notificationIds.get(i), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            // The list is cleared and saved only when an AlarmManager exists; otherwise it is left
            // as it was.
            notificationIds.clear();
            FPPushHelper.saveList(context, notificationIds);
        }
    }

    /**
     * Cancels one scheduled alarm by rebuilding a matching PendingIntent from the same action,
     * component and request code. It does not remove a notification that is already showing.
     */
    public void cancelNotification(Context context, int notificationId) {
        FunLog.i("[FPNotification] cancelNotification notificationId=" + notificationId);

        Intent intent = new Intent(LOCAL_NOTIFICATION_ACTION);
        intent.setComponent(new ComponentName(context.getApplicationInfo().packageName, FP_NOTIFICATION_RECEIVER));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (null == notificationIds) {
                notificationIds = FPPushHelper.getList(context);
            }
            // Ids that were never scheduled through sendLocalNotification, or were already
            // cancelled, are only logged and nothing else happens.
            if (notificationIds.contains(notificationId)) {
                PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
                // The cast selects remove(Object) instead of remove(int index). It removes only
                // the first occurrence, so an id that was scheduled twice stays in the list once.
                notificationIds.remove((Object) notificationId);
                FPPushHelper.saveList(context, notificationIds);
            } else {
                FunLog.w("Not register notification: " + notificationId);
            }
        }
    }

    public void attach(JSONObject jsonObject) {
    }
}
