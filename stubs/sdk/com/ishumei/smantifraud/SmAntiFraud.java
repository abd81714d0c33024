// Stand-in for the outside SDK ShuMei (com.ishumei.smantifraud): only the members the fingerprint
// library calls. It builds a device token from the options and the device's Android id on its own
// thread and hands it to the registered callback, as the real SDK does after its network round trip.
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SmAntiFraud {

    /** Error code handed to onError when the options lack the organization or app id. */
    public static final int ERROR_NO_OPTION = -1;

    private static IServerSmidCallback sCallback;

    public interface IServerSmidCallback {
        void onSuccess(String deviceToken);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        /**
         * In this stub url and confUrl are stored but never read, and create makes no request; the
         * real SDK uses these addresses to send its device data and fetch its configuration.
         */
        private String url;
        private String confUrl;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        sCallback = callback;
    }

    /**
     * Token: "sm" + base64url("organization|appId|device|keyHash"), where device is the Android id
     * (or the model when there is no context) and keyHash the public key's hash code.
     */
    public static void create(Context context, SmOption option) {
        final IServerSmidCallback callback = sCallback;
        new Thread(() -> {
            if (option == null || TextUtils.isEmpty(option.organization) || TextUtils.isEmpty(option.appId)) {
                if (callback != null) {
                    callback.onError(ERROR_NO_OPTION);
                }
                return;
            }
            String device = null;
            if (context != null) {
                device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(device)) {
                device = android.os.Build.MODEL;
            }
            String raw = option.organization + "|" + option.appId + "|" + device + "|"
                    + Integer.toHexString(String.valueOf(option.publicKey).hashCode());
            String token = "sm" + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(raw.getBytes(StandardCharsets.UTF_8));
            if (callback != null) {
                callback.onSuccess(token);
            }
        }, "SmAntiFraud").start();
    }
}
