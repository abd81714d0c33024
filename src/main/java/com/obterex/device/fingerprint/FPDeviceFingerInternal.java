/*
 * Obtains a device fingerprint token and device ID and passes them to registered listeners.
 * initDeviceFinger first starts the OAID lookup. It takes the certificate-based path when
 * FPCheckClass reports the later OAID SDK. It then parses the JSON config into SmAntiFraud
 * options, replays any token and ID read from FunSPref, and starts SmAntiFraud. When a token
 * arrives, callbackDeviceToken records and publishes it, and decDeviceToken posts it to the
 * fingerprint host. A reply with code 0 yields the device ID, which is cached and published
 * through callbackDeviceId. The singleton's fields and listener list are the state that
 * registerCallback and getFpDeviceId read.
 */
package com.obterex.device.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.ishumei.smantifraud.SmAntiFraud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The single constant INSTANCE makes this enum a process-wide singleton, so it holds the only copy
 * of the cached token, the cached ID and the listener list.
 */
enum FPDeviceFingerInternal {

    INSTANCE;

    /**
     * Taken from the config's smAppId and sent as app_id whenever a token is posted for decoding.
     */
    private String smAppId;
    private String fpHost;

    /**
     * Hold the last known token and ID. They are read from FunSPref in initDeviceFinger and
     * overwritten by each callback, so they have no value until one is known.
     */
    private String mDeviceToken;
    private String mDeviceId;

    /**
     * Listeners are appended with no duplicate check and are never removed, so a listener added
     * twice receives each value twice.
     */
    private final List<DeviceFingerCallback> deviceFingerCallbackList = new ArrayList<>();


    /**
     * 获取设备指纹配置
     */
    public void initDeviceFinger(String jsonBase, final DeviceFingerCallback deviceFingerCallback) {
        // The listener is added before the cached values are replayed below, so it receives the
        // stored token and ID straight away.
        deviceFingerCallbackList.add(deviceFingerCallback);

        // The later OAID path needs the native library and a PEM certificate from assets before
        // InitSdk. Any Throwable, such as a missing native library, only logs a warning, and
        // fingerprint setup continues.
        if (FPCheckClass.isLaterOaidExist()) {
            try {
                System.loadLibrary("msaoaidsec");
                // A missing or unreadable asset gives an empty string, which skips OAID setup. The
                // asset is read once for this check and again for InitCert.
                if (!TextUtils.isEmpty(loadPemFromAssetFile(FunSdk.getAppContext(), "oaid.cert.pem"))) {
                    MdidSdkHelper.InitCert(FunSdk.getAppContext(), loadPemFromAssetFile(FunSdk.getAppContext(), "oaid.cert.pem"));
                    initOaid();
                } else {
                    FunLog.w("oaid miss cert.pem failed");
                }
            } catch (Throwable t) {
                FunLog.w("load oaid msaoaidsec failed");
            }
        } else {
            try {
                // Without the later SDK, the older one is started directly and needs no
                // certificate.
                if (FPCheckClass.isSoonerOaidExist()) {
                    initOaid();
                }
            } catch (Exception e) {
                FunLog.w("load oaid msaoaidsec failed");
            }
        }

        // Any exception inside this block ends setup with only a debug log. Listeners stay
        // registered, but no token is requested.
        try {
            SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
            JSONObject config = FunJson.toJObject(jsonBase);
            String smOrganization = config.optString("smOrganization");
            String smAppId = config.optString("smAppId");
            String smPublicKey = config.optString("smPublicKey");
            String smPrivateHost = config.optString("smPrivateHost");
            // Kept for decDeviceToken, which posts to this host, or to the config's url without one.
            this.fpHost = TextUtils.isEmpty(smPrivateHost) ? config.optString("url") : smPrivateHost;
            this.smAppId = smAppId;

            smOption.setOrganization(smOrganization);
            smOption.setAppId(smAppId);
            smOption.setPublicKey(smPublicKey);
            // With a private host, both the profile endpoint and the cloud-config endpoint point
            // at it. Without one, neither URL is set on the options.
            if (!TextUtils.isEmpty(smPrivateHost)) {
                smOption.setUrl(smPrivateHost + "/deviceprofile/v4");
                smOption.setConfUrl(smPrivateHost + "/v3/cloudconf");
            }
            // Cached values are published before SmAntiFraud starts, so listeners get the last
            // known token and ID at once. Empty values are not published.
            mDeviceToken = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_token_sp");
            mDeviceId = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_id_sp");
            if (!TextUtils.isEmpty(mDeviceToken)) {
                callbackDeviceToken(mDeviceToken);
            }
            if (!TextUtils.isEmpty(mDeviceId)) {
                callbackDeviceId(mDeviceId);
            }
            // On success the token is published first and then sent off to be decoded into a
            // device ID. Errors are only logged.
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    callbackDeviceToken(deviceToken);
                    decDeviceToken(deviceToken);
                    FunLog.d("sm deviceToken 获取成功；" + deviceToken);
                }

                @Override
                public void onError(int code) {
                    FunLog.d("sm deviceToken 获取失败：" + code);
                }
            });
            SmAntiFraud.create(FunSdk.getActivity(), smOption);
        } catch (Exception e) {
            FunLog.d("initDeviceFingerConf error:" + e.toString());
        }
    }

    public void initOaid() {
        // Runs on ThreadUtil's executor, so the OAID reaches FunDevice asynchronously, possibly
        // after initDeviceFinger has returned. A null idSupplier leaves the stored OAID unchanged.
        ThreadUtil.exec(() -> {
            try {
                MdidSdkHelper.InitSdk(FunSdk.getAppContext(), true, new IIdentifierListener() {
                    // OnSupport and onSupport both store the supplier's OAID in the same way.
                    public void OnSupport(boolean supported, IdSupplier idSupplier) {

                        if (idSupplier != null) {
                            String oaid = idSupplier.getOAID();
                            FunLog.d("1.0.25FPDeviceFinger--> oaid = " + oaid);
                            FunDevice.setOaid(oaid);
                        }
                    }

                    @Override
                    public void onSupport(IdSupplier idSupplier) {
                        if (idSupplier != null) {
                            String oaid = idSupplier.getOAID();
                            FunLog.d("2.2.0FPDeviceFinger--> oaid = " + oaid);
                            FunDevice.setOaid(oaid);
                        }
                    }
                });
            } catch (Throwable th) {
                FunLog.e("Get OAID fail!", th);
            }
        });
    }

    /**
     * A late listener is added and then given the current ID and then the current token, each only
     * if non-empty. It also receives all later updates.
     */
    public void registerCallback(DeviceFingerCallback callback) {
        deviceFingerCallbackList.add(callback);
        if (!TextUtils.isEmpty(mDeviceId)) {
            callback.onDeviceId(mDeviceId);
        }
        if (!TextUtils.isEmpty(mDeviceToken)) {
            callback.onDeviceToken(mDeviceToken);
        }
    }

    /**
     * Returns the ID last read from FunSPref or decoded from a token. It has no value before
     * initDeviceFinger or before the first decode completes.
     */
    public String getFpDeviceId() {
        return mDeviceId;
    }


    /**
     * Posts JSON holding app_id, device_token_type "sm" and the token to fpHost plus
     * "/decdevicetoken", and delivers the reply on the UI thread. For example, a host h gives the
     * URL h/decdevicetoken.
     */
    private void decDeviceToken(String deviceToken) {
        JSONObject json = new JSONObject();
        FunJson.put(json, "app_id", smAppId);
        FunJson.put(json, "device_token_type", "sm");
        FunJson.put(json, "fp_device_token", deviceToken);

        FunRequestBody requestBody = FunRequestBody.createJsonBody(json.toString());
        FunHttpHelper.send(new FunRequest.Builder()
                .post(requestBody)
                .url(fpHost + "/decdevicetoken")
                .toUIThread()
                .build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject resp = response.bodyJson();
                FunLog.d("getDeviceId response: " + resp);
                try {
                    // A missing code reads as -1, so only an explicit 0 counts as success. An
                    // empty fp_device_id is ignored, and the previous ID stays in place.
                    int code = resp.optInt("code", -1);
                    if (code == 0) {
                        JSONObject data = resp.optJSONObject("data");
                        String fpDeviceId = FunJson.optString(data, "fp_device_id", "");
                        if (!TextUtils.isEmpty(fpDeviceId)) {
                            // The ID is stored before it is published, so the next
                            // initDeviceFinger can replay it from FunSPref.
                            FunSPref.putStr(FunSdk.getAppContext(), "fp_device_id_sp", fpDeviceId);
                            callbackDeviceId(fpDeviceId);
                        }
                    } else {
                        FunLog.d("decDeviceToken fail:" + code);
                    }
                } catch (Exception e) {
                    FunLog.d("decDeviceToken exception:", e);
                }
            }

            @Override
            public void onFailure(FunHttpException exception) {
                FunLog.d("decDeviceToken onFailure :" + exception.toString());
            }
        }
        );

    }

    /**
     * The field is updated before listeners are notified, so a registerCallback made during
     * notification sees the new token.
     */
    private void callbackDeviceToken(String deviceToken) {
        mDeviceToken = deviceToken;
        for (DeviceFingerCallback callback : deviceFingerCallbackList) {
            callback.onDeviceToken(deviceToken);
        }
        // 主动调用接口
        FunDevice.setFpDeviceToken(deviceToken);
    }

    /**
     * Mirrors callbackDeviceToken for the ID. The field is set first, each listener is notified in
     * the order it was added, and the ID is then passed to FunDevice.
     */
    private void callbackDeviceId(String deviceId) {
        mDeviceId = deviceId;
        for (DeviceFingerCallback callback : deviceFingerCallbackList) {
            callback.onDeviceId(deviceId);
        }
        // 主动调用接口
        FunDevice.setFpDeviceId(deviceId);

    }

    /**
     * Reads the asset line by line and ends each line with '\n', whatever line ending the file
     * uses. An IOException is logged and returns an empty string, which initDeviceFinger treats as
     * a missing certificate.
     */
    public static String loadPemFromAssetFile(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            FunLog.d("FPDeviceFinger loadPemFromAssetFile failed:", e);
        }
        return "";
    }
}
