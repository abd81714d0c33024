/*
 * Singleton that loads each of the two JSON asset files on its first request and returns the
 * cached object afterwards. Both getters are synchronized, so concurrent first calls read a file
 * only once. A read or parse failure is logged and cached as an empty object, so it is never
 * retried for the life of the process.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 中的 fpx_config.json 与 fpx_module_config.json（读一次后缓存）
 */
public class WrapperConfigInternal {

    private JSONObject mFpxConfig;
    private JSONObject mWrapperConfig;

    private static class InstanceImpl {
        private static final WrapperConfigInternal mInstance = new WrapperConfigInternal();
    }

    private WrapperConfigInternal() {
    }

    public static WrapperConfigInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    public synchronized JSONObject getFpxConfig(Context context) {
        if (mFpxConfig == null) {
            mFpxConfig = readAssetJson(context, WrapperConstant.CONFIG_FPX);
        }
        return mFpxConfig;
    }

    public synchronized JSONObject getWrapperConfig(Context context) {
        if (mWrapperConfig == null) {
            mWrapperConfig = readAssetJson(context, WrapperConstant.CONFIG_WRAPPER);
        }
        return mWrapperConfig;
    }

    private static JSONObject readAssetJson(Context context, String name) {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The whole asset is collected in 4 KB chunks before decoding, so a multi-byte UTF-8
            // character split across two chunks still decodes intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            FunLog.e("read " + name + " failed", e);
            return new JSONObject();
        }
    }
}
