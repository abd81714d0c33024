// Stand-in for the outside SDK MSA OAID (com.bun.miitmdid): only the members the fingerprint
// library calls. The OAID is a name-based UUID of the device's Android id, so one device always
// reports the same OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static final int INIT_OK = 1008610;
    public static final int INIT_ERROR_PARAM = 1008615;

    /** Accepts the certificate when the text holds a PEM certificate block. */
    public static boolean InitCert(Context context, String cert) {
        // Only the PEM begin and end markers are checked in this stub, whereas the real MSA SDK
        // validates the certificate, which is bound to the app's package and expires, so an
        // unusable certificate passes here.
        return context != null && cert != null && cert.contains("-----BEGIN CERTIFICATE-----")
                && cert.contains("-----END CERTIFICATE-----");
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (context == null || listener == null) {
            return INIT_ERROR_PARAM;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = TextUtils.isEmpty(androidId) ? context.getPackageName() : androidId;
        String oaid = UUID.nameUUIDFromBytes(("oaid:" + seed).getBytes(StandardCharsets.UTF_8)).toString();
        listener.onSupport(() -> oaid);
        return INIT_OK;
    }
}
