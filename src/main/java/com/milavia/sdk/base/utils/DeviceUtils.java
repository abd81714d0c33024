/*
 * Reads device and app facts from the application Context that FunSdk holds. When that context is
 * missing, each method returns a fallback ("", 0, "phone" or null) instead of throwing.
 * getDeviceInfo keeps one shared DeviceInfo that other modules can also write to. The package
 * lookups and the network query catch their own failures and log them through FunLog.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;

import java.util.Locale;

/**
 * 设备与应用信息，取自 FunSdk 的应用 Context。
 */
public final class DeviceUtils {

    /**
     * 设备信息，字段由各模块读取和补充（如 clientIP 由取到客户端 IP 的模块写入）。
     */
    public static final class DeviceInfo {
        public String deviceId = "";
        public String clientIP = "";
        public String networkInfo = "";
        public String gaid = "";
        public String imei = "";
    }

    /**
     * One shared instance, guarded by the class lock in getDeviceInfo; callers get this same
     * object back, not a copy.
     */
    private static DeviceInfo sDeviceInfo;

    private DeviceUtils() {
    }

    /**
     * deviceId is read only when the instance is first created, and later calls don't read it
     * again; networkInfo is overwritten on every call.
     */
    public static synchronized DeviceInfo getDeviceInfo() {
        if (sDeviceInfo == null) {
            sDeviceInfo = new DeviceInfo();
            sDeviceInfo.deviceId = getAndroidId();
        }
        // 网络会变化，每次取时刷新
        sDeviceInfo.networkInfo = getNetworkType();
        return sDeviceInfo;
    }

    public static String getAndroidId() {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            return "";
        }
        // Returns "" both when there is no app context and when the secure setting is absent.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUserAgent() {
        String ua = null;
        Context context = FunSdk.getAppContext();
        if (context != null) {
            try {
                // Loading the WebView user agent can fail on devices whose WebView is unavailable,
                // so any Throwable is caught and the system http.agent property is used instead.
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                FunLog.w("[DeviceUtils|getUserAgent] webview user agent unavailable", e);
            }
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        return ua == null ? "" : ua;
    }

    public static long getFirstInstallTime() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.firstInstallTime;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDeviceLang() {
        Locale locale = Locale.getDefault();
        // Joins language and country with a hyphen: zh/CN gives "zh-CN", while a locale with no
        // country gives just "en".
        return TextUtils.isEmpty(locale.getCountry())
                ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 大屏（large 及以上）为 pad，否则为 phone。
     */
    public static String getDeviceType() {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            return "phone";
        }
        // Masking with SCREENLAYOUT_SIZE_MASK keeps only the size class; large and xlarge both
        // compare at or above LARGE and so count as "pad".
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static String getOS() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo() {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 ask for the basic package record only, which is enough for versionName and
            // firstInstallTime.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            FunLog.e("[DeviceUtils|getPackageInfo] failed", e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static String getNetworkType() {
        Context context = FunSdk.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but isn't connected also reports "none"; every connected type
            // other than Wi-Fi, including Ethernet, is reported as "mobile".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            FunLog.e("[DeviceUtils|getNetworkType] failed", e);
            return "";
        }
    }
}
